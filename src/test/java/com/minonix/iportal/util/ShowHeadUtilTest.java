/*
 * Checks ShowHeadUtil's head URL rules under Robolectric, against the shared database and the
 * logged-in user. As expected here, an activated record with a photo gets the icon URL for its id
 * and sex. A known record lacking either flag, or a null record, gets the default drawable URI. An
 * id with nothing known gets the normal-header URL. Some tests also read the URI UIL was asked to
 * load, to show that the URL returned is the one displayed.
 */
package com.minonix.iportal.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minonix.iportal.R;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.user.Friend;
import com.minonix.iportal.db.user.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The singletons outlive a test, so each test uses ids of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowHeadUtilTest {

	/**
	 * Compared as a literal string, so it must equal the URI the util builds.
	 */
	private static final String DEFAULT_HEAD = "drawable://2131231560";

	private final ShowHeadUtil util = ShowHeadUtil.getInstance(RuntimeEnvironment.getApplication());

	private final DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());

	private static User user(long id, String sex, boolean activated, boolean hasPhoto) {
		User u = new User();
		u.setId(id);
		u.setSex(sex);
		u.setActivated(activated);
		u.setHasPhoto(hasPhoto);
		return u;
	}

	/**
	 * Unlike user, this helper also stores the row, since every test that builds a friend needs it
	 * in the database.
	 */
	private Friend friend(long userId, String sex, boolean activated, boolean hasPhoto) throws Exception {
		Friend f = new Friend();
		f.setUserId(userId);
		f.setSex(sex);
		f.setActivated(activated);
		f.setHasPhoto(hasPhoto);
		db.getFriendDao().create(f);
		return f;
	}

	private static ShowHeadResult result(long id, String sex, boolean activated, boolean hasPhoto) {
		ShowHeadResult r = new ShowHeadResult();
		r.setUserId(id);
		r.setSex(sex);
		r.setActivated(activated);
		r.setHasPhoto(hasPhoto);
		return r;
	}

	private static ImageView view() {
		ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
		iv.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
		return iv;
	}

	private static String icon(long id, String sex) {
		// For example icon(1, "M") gives the icon URL followed by ?userId=1&sex=M.
		return Urls.ShowHeaderIcon_Url + "?userId=" + id + "&sex=" + sex;
	}

	private static String normal(long id) {
		return Urls.ShowNormalHeader_Url + "?userId=" + id;
	}

	/** The URI that UIL was asked to show in iv, before its loader has run. */
	private static String loading(ImageView iv) {
		String key = ImageLoader.getInstance().getLoadingUriForView(iv);
		// UIL's loading key is the URI, an underscore and the target size, so cutting at the last
		// underscore leaves the URI.
		return key.substring(0, key.lastIndexOf('_'));
	}

	@Test
	public void contactHeadFollowsTheHeadUrlRule() throws Exception {
		ImageView iv = view();
		assertEquals(DEFAULT_HEAD, util.showContactListHead(null, iv));
		// Loading is asynchronous, so the main looper is idled for at most 100 rounds of 20 ms,
		// about two seconds, until a drawable arrives.
		for (int i = 0; i < 100 && iv.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("the default head's id shows the shipped drawable", iv.getDrawable());
		assertEquals(DEFAULT_HEAD, util.showContactHead(null, view()));
		iv = view();
		// An activated user with a photo gets the icon URL with its own id and sex.
		assertEquals(icon(1, "M"), util.showContactListHead(user(1, "M", true, true), iv));
		assertEquals(icon(1, "M"), loading(iv));
		assertEquals(icon(1, "M"), util.showContactHead(user(1, "M", true, true), view()));
		// A missing photo, or a user that is not activated as on the next line, falls back to the
		// default head.
		assertEquals(DEFAULT_HEAD, util.showContactHead(user(2, "F", true, false), view()));
		assertEquals(DEFAULT_HEAD, util.showContactListHead(user(3, "F", false, true), view()));
	}

	@Test
	public void friendListHeadFollowsTheHeadUrlRule() throws Exception {
		assertEquals(DEFAULT_HEAD, util.showFriendListHead(null, view()));
		assertEquals(icon(4, "F"), util.showFriendListHead(friend(4, "F", true, true), view()));
	}

	@Test
	public void readyResultIsShownAndNoResultGivesTheNormalHeader() {
		// A ready result wins over the passed id: 99 is ignored and the result's own id, 6, is
		// used.
		assertEquals(icon(6, "M"), util.showListHead(result(6, "M", true, true), view(), 99));
		assertEquals(DEFAULT_HEAD, util.showListHead(6, true, false, "M", view()));
		ImageView iv = view();
		// With no result, the URL is the normal header for the passed id.
		assertEquals(normal(7), util.showListHead(null, iv, 7));
		assertEquals(normal(7), loading(iv));
		iv = view();
		assertEquals(normal(7), util.showHead(null, iv, 7));
		// showHead is expected to put R.drawable.user in the view at once, before any loading.
		assertEquals(R.drawable.user, shadowOf(iv.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void contactDetailHeadRedrawsOnlyWhenTheDatabaseDiffers() throws Exception {
		// Stored: 8 activated with a photo, 9 with a photo but not activated.
		db.getUserDao().create(user(8, "M", true, true));
		db.getUserDao().create(user(9, "M", false, true));
		// With only one field differing from the stored row, hasPhoto here and sex on the next
		// line, the call returns null.
		assertNull(util.showContactDetailHead("8", view(), result(8, "M", true, false)));
		assertNull(util.showContactDetailHead("8", view(), result(8, "F", true, true)));
		// With both sex and hasPhoto differing, the URL is built from the stored row, so sex M and
		// not the passed F.
		assertEquals(icon(8, "M"), util.showContactDetailHead("8", view(), result(8, "F", true, false)));
		assertNull(util.showContactDetailHead("9", view(), result(9, "M", true, true)));
		ShowHeadResult mine = result(9, "F", true, true);
		// 9 differs in sex and activated; the stored row is not activated, so the default head is
		// returned.
		assertEquals(DEFAULT_HEAD, util.showContactDetailHead("9", view(), mine));
		// The passed result is expected to take the stored activated flag.
		assertFalse(mine.isActivated());
		// An id with no stored row and no result gets the normal-header URL.
		assertEquals(normal(10), util.showContactDetailHead("10", view(), null));
	}

	@Test
	public void normalDetailHeadLooksUpUserThenFriendThenNormalHeader() throws Exception {
		db.getUserDao().create(user(11, "M", true, true));
		friend(11, "F", true, true);
		friend(12, "F", true, true);
		// 11 is both a user and a friend and the user row wins, so sex M. 12 is only a friend, 13
		// is unknown, and an empty id is treated as 0.
		String[][] cases = { { "11", icon(11, "M") }, { "12", icon(12, "F") }, { "13", normal(13) }, { "", normal(0) } };
		for (String[] c : cases) {
			ImageView iv = view();
			util.showNormalDetailHead(c[0], iv);
			assertEquals(c[1], loading(iv));
		}
	}

	@Test
	public void normalDetailHead4ContactReturnsTheUrl() throws Exception {
		db.getUserDao().create(user(14, "F", true, true));
		friend(15, "M", false, true);
		assertEquals(icon(14, "F"), util.showNormalDetailHead4Contact("14", view()));
		// 15 exists only as a friend that is not activated, so it gets the default head.
		assertEquals(DEFAULT_HEAD, util.showNormalDetailHead4Contact("15", view()));
		assertEquals(normal(16), util.showNormalDetailHead4Contact("16", view()));
		assertEquals(normal(0), util.showNormalDetailHead4Contact("", view()));
		// A non-numeric id gives null instead of a URL.
		assertNull(util.showNormalDetailHead4Contact("x", view()));
	}

	@Test
	public void myHeadUrlIsTheLoggedInUsersHead() {
		// With no logged-in user, the default head is returned.
		SeuMobileUtil.setCurrentUser(null);
		assertEquals(DEFAULT_HEAD, ShowHeadUtil.getMyHeadUrl());
		SeuMobileUtil.setCurrentUser(user(17, "M", true, true));
		assertEquals(icon(17, "M"), ShowHeadUtil.getMyHeadUrl());
		SeuMobileUtil.setCurrentUser(user(17, "M", true, false));
		assertEquals(DEFAULT_HEAD, ShowHeadUtil.getMyHeadUrl());
	}

	@Test
	public void queryShowHeadResultPrefersUserColumnsThenFriendRows() throws Exception {
		db.getUserDao().create(user(18, "M", true, true));
		friend(18, "F", false, false);
		friend(19, "F", true, false);
		// 18's user row wins over its friend row, 19 comes from its friend row, and 20 has neither
		// and is left out, so the map holds 2 entries.
		Map<Long, ShowHeadResult> results = util.queryShowHeadResult(new String[] { "18", "19", "20" });
		assertEquals(2, results.size());
		ShowHeadResult r = results.get(18L);
		assertTrue(r.getSex().equals("M") && r.isActivated() && r.isHasPhoto());
		r = results.get(19L);
		assertTrue(r.getSex().equals("F") && r.isActivated() && !r.isHasPhoto());
		// An empty id array gives an empty map.
		assertTrue(util.queryShowHeadResult(new String[0]).isEmpty());
	}
}
