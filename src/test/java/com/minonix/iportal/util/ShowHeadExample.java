/*
 * Runs under Robolectric as a demonstration with no assertions. It reads a text file of user,
 * friend and lookup lines, stores the first two kinds and then asks ShowHeadUtil for each kind of
 * head URL for every listed id. Each call gets a fresh 48x48 view, which show pairs with the
 * call's printed line. After waiting up to three seconds for pictures to load, it prints one row
 * per call telling whether a picture reached its view.
 */
package com.minonix.iportal.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.user.Friend;
import com.minonix.iportal.db.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The example: see the README's "Start" for how to run it and what FILE holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowHeadExample {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private final List<String> lines = new ArrayList<String>();

	private final List<ImageView> views = new ArrayList<ImageView>();

	private ImageView current;

	@Test
	public void run() throws Exception {
		DBHelper db = DBHelper.getInstance(ctx);
		ShowHeadUtil util = ShowHeadUtil.getInstance(ctx);
		List<String> ids = new ArrayList<String>();
		// The path comes from the heads system property, or else the file under
		// src/test/resources. Each line is split on whitespace into kind, id, sex, activated and
		// hasPhoto, where 1 means true.
		for (String line : Files.readAllLines(Path.of(System.getProperty("heads", "src/test/resources/heads.txt")))) {
			String[] f = line.trim().split("\\s+");
			if (f[0].equals("user")) {
				User u = new User();
				u.setId(Long.parseLong(f[1]));
				u.setSex(f[2]);
				u.setActivated(f[3].equals("1"));
				u.setHasPhoto(f[4].equals("1"));
				// createOrUpdate, so a user listed twice keeps the values of its last line.
				db.getUserDao().createOrUpdate(u);
				// The first user line becomes the logged-in user, whose head getMyHeadUrl shows at
				// the end.
				if (SeuMobileUtil.getCurrentUser() == null) {
					SeuMobileUtil.setCurrentUser(u);
				}
			} else if (f[0].equals("friend")) {
				Friend fr = new Friend();
				fr.setUserId(Long.parseLong(f[1]));
				fr.setSex(f[2]);
				fr.setActivated(f[3].equals("1"));
				fr.setHasPhoto(f[4].equals("1"));
				// Friend rows have no key, so a repeated friend line adds a second row.
				db.getFriendDao().create(fr);
			} else if (!f[0].equals("lookup")) {
				// Any other kind, blank lines included, is skipped and adds no id.
				continue;
			}
			// A bare lookup line adds an empty id, which the loop below reads as 0.
			ids.add(f.length > 1 ? f[1] : "");
		}
		// All ids are queried in one batch; as the test expects, an id with neither a user nor a
		// friend row has no entry.
		Map<Long, ShowHeadResult> results = util.queryShowHeadResult(ids.toArray(new String[0]));
		for (String id : ids) {
			long n = id.isEmpty() ? 0 : Long.parseLong(id);
			User u = db.getUserDao().queryForId(n);
			// Only the first friend row for the id is used.
			Friend fr = db.getFriendDao().queryBuilder().where().eq("userId", n).queryForFirst();
			ShowHeadResult r = results.get(n);
			// The flags overload of showListHead needs values even when nothing was found, so a
			// blank result supplies a null sex and two false flags.
			ShowHeadResult shown = r != null ? r : new ShowHeadResult();
			show("showContactListHead", id, util.showContactListHead(u, view()));
			show("showContactHead", id, util.showContactHead(u, view()));
			show("showFriendListHead", id, util.showFriendListHead(fr, view()));
			show("showListHead(result)", id, util.showListHead(r, view(), n));
			show("showHead", id, util.showHead(r, view(), n));
			show("showListHead(flags)", id, util.showListHead(n, shown.isActivated(), shown.isHasPhoto(), shown.getSex(), view()));
			show("showContactDetailHead", id, util.showContactDetailHead(String.valueOf(n), view(), r));
			// showNormalDetailHead returns nothing, so its row prints - as the URL.
			util.showNormalDetailHead(id, view());
			show("showNormalDetailHead", id, "-");
			show("showNormalDetailHead4Contact", id, util.showNormalDetailHead4Contact(id, view()));
			show("queryShowHeadResult", id, r == null ? "absent" : "sex=" + r.getSex() + " activated=" + r.isActivated() + " hasPhoto=" + r.isHasPhoto());
		}
		User me = SeuMobileUtil.getCurrentUser();
		show("getMyHeadUrl", me == null ? "-" : String.valueOf(me.getId()), ShowHeadUtil.getMyHeadUrl());
		// UIL shows a loaded picture through the main looper, which Robolectric runs only when
		// idled, so the looper is idled until every view has a drawable or three seconds pass. The
		// getMyHeadUrl row has a null view and never holds the loop.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && views.stream().anyMatch(v -> v != null && v.getDrawable() == null);) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		for (int i = 0; i < lines.size(); i++) {
			ImageView v = views.get(i);
			// A row with no view prints -, otherwise yes or no by whether a drawable arrived.
			System.out.println(lines.get(i) + "  picture=" + (v == null ? "-" : v.getDrawable() != null ? "yes" : "no"));
		}
	}

	/**
	 * The view stays in current until show records it, so each show call must follow exactly one
	 * view() call.
	 */
	private ImageView view() {
		current = new ImageView(ctx);
		current.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
		return current;
	}

	private void show(String job, String id, String url) {
		// Pads job to 28 and id to 5 columns; an empty id prints as "" so its column is not blank.
		lines.add(String.format("%-28s %-5s %s", job, id.isEmpty() ? "\"\"" : id, url));
		views.add(current);
		current = null;
	}
}
