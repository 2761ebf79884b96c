/*
 * Chooses a user's avatar address, draws it into an ImageView and returns the address it drew.
 * User or Friend fields (id, activation, photo flag, sex) are copied into a ShowHeadResult and
 * passed to the five-argument showListHead, which picks either the server icon URL or the bundled
 * default drawable. The detail methods read the local database by id, first the user table and
 * then the friend table, and fall back to a generic server header URL when neither has a row.
 * queryShowHeadResult loads the same fields for many ids with one raw SQL query. getInstance must
 * run before any instance method, because its context is used for database and Glide calls.
 */
package com.minonix.iportal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.minonix.iportal.R;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.user.Friend;
import com.minonix.iportal.db.user.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ShowHeadUtil {

	/**
	 * Static and set only by the first getInstance call; a context passed to a later call is
	 * ignored.
	 */
	private static Context mCtx;

	private static ShowHeadUtil util;

	/**
	 * Lazy singleton with no synchronization; the first caller's context is kept for every later
	 * use.
	 */
	public static ShowHeadUtil getInstance(Context ctx) {
		if (util == null) {
			util = new ShowHeadUtil(ctx);
		}
		return util;
	}

	private ShowHeadUtil(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * 展示列表头像的方法
	 * 
	 * @param u
	 * @param iconIv
	 */
	public String showContactListHead(User u, ImageView iconIv) {
		if (u == null) {
			ImageUtil.showNetWorkRoundImage("drawable://" + R.drawable.user, iconIv);
			return "drawable://" + R.drawable.user;
		}
		ShowHeadResult result = new ShowHeadResult();
		result.setUserId(u.getId());
		result.setActivated(u.isActivated());
		result.setHasPhoto(u.isHasPhoto());
		result.setSex(u.getSex());

		// result is never null here, so showListHead takes its first branch; the userId argument
		// is used only on the null branch.
		return showListHead(result, iconIv, result.getUserId());
	}

	/**
	 * 展示头像的方法
	 * 
	 * @param u
	 * @param iconIv
	 */
	public String showContactHead(User u, ImageView iconIv) {
		if (u == null) {
			ImageUtil.showNetWorkRoundImage("drawable://" + R.drawable.user, iconIv);
			return "drawable://" + R.drawable.user;
		}
		ShowHeadResult result = new ShowHeadResult();
		result.setUserId(u.getId());
		result.setActivated(u.isActivated());
		result.setHasPhoto(u.isHasPhoto());
		result.setSex(u.getSex());

		// Because result is non-null, this also draws through ImageUtil's round image and not
		// through showHead's Glide branch.
		return showHead(result, iconIv, result.getUserId());
	}

	/**
	 * 展示头像的方法
	 * 
	 * @param friend
	 * @param iconIv
	 */
	public String showFriendListHead(Friend friend, ImageView iconIv) {
		if (friend == null) {
			ImageUtil.showNetWorkRoundImage("drawable://" + R.drawable.user, iconIv);
			return "drawable://" + R.drawable.user;
		}
		ShowHeadResult result = new ShowHeadResult();
		result.setUserId(friend.getUserId());
		result.setActivated(friend.isActivated());
		result.setHasPhoto(friend.isHasPhoto());
		result.setSex(friend.getSex());

		return showListHead(result, iconIv, result.getUserId());
	}

	/**
	 * 列表头像展示的方法
	 * 
	 * @param result
	 * @param iconIv
	 * @param userId
	 * @return
	 */
	public String showListHead(ShowHeadResult result, ImageView iconIv, long userId) {
		String pictrueUrl;
		if (result != null) {
			pictrueUrl = showListHead(result.getUserId(), result.isActivated(), result.isHasPhoto(), result.getSex(), iconIv);
		} else {
			// With no result, the generic header is asked for by id, e.g. userId 42 gives
			// ShowNormalHeader_Url + "?userId=42".
			pictrueUrl = Urls.ShowNormalHeader_Url + "?userId=" + userId;
			ImageUtil.showNetWorkRoundImage(Urls.ShowNormalHeader_Url + "?userId=" + userId, iconIv);
		}
		return pictrueUrl;
	}

	/**
	 * 头像展示的方法
	 * 
	 * @param result
	 * @param iconIv
	 * @param userId
	 * @return
	 */
	public String showHead(ShowHeadResult result, ImageView iconIv, long userId) {
		String pictrueUrl;
		if (result != null) {
			pictrueUrl = showListHead(result.getUserId(), result.isActivated(), result.isHasPhoto(), result.getSex(), iconIv);
		} else {
			pictrueUrl = Urls.ShowNormalHeader_Url + "?userId=" + userId;
			// This branch loads with Glide, with the default drawable as placeholder, and is not
			// rounded.
			Glide.with(mCtx).load(pictrueUrl).placeholder(R.drawable.user).into(iconIv);
		}
		return pictrueUrl;
	}

	/**
	 * 列表头像展示的方法
	 * 
	 * @param userId
	 * @param isActivated
	 * @param hasPhoto
	 * @param sex
	 * @param iconIv
	 */
	public String showListHead(long userId, boolean isActivated, boolean hasPhoto, String sex, ImageView iconIv) {
		String pictrueUrl;

		// Only an activated user with a photo gets the server icon, e.g. userId 7 and sex "1" give
		// ShowHeaderIcon_Url + "?userId=7&sex=1"; the sex string is appended as it is. Every other
		// case gets the default drawable.
		if (isActivated) {
			if (hasPhoto) {
				pictrueUrl = Urls.ShowHeaderIcon_Url + "?userId=" + userId + "&sex=" + sex;
			} else {
				pictrueUrl = "drawable://" + R.drawable.user;
			}
		} else {
			pictrueUrl = "drawable://" + R.drawable.user;
		}

		// The same string is drawn and returned, so the caller can store exactly what is shown.
		ImageUtil.showNetWorkRoundImage(pictrueUrl, iconIv);
		return pictrueUrl;
	}

	/**
	 * 展示头像的方法
	 * 
	 * @param userId
	 * @param iconIv
	 * @param result
	 * @return
	 */
	public String showContactDetailHead(String userId, ImageView iconIv, ShowHeadResult result) {

		ShowHeadResult contactResult = new ShowHeadResult();
		try {
			// A non-numeric userId makes parseLong throw; the catch below logs it.
			User u = DBHelper.getInstance(mCtx).getUserDao().queryForId(Long.parseLong(userId));
			if (u == null) {
				// 查不到联系人时使用传入的结果
				return showListHead(result, iconIv, Long.parseLong(userId));
			} else {
				contactResult.setActivated(u.isActivated());
				contactResult.setHasPhoto(u.isHasPhoto());
				contactResult.setUserId(Long.parseLong(userId));
				contactResult.setSex(u.getSex());
			}
		} catch (Exception e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}
		// Database values go in as result and the caller's copy as contactResult; the caller's
		// result must be non-null, because showDetailHead reads it. This may return null and leave
		// the image as it is.
		return showDetailHead(contactResult, iconIv, result);

	}

	/**
	 * 在联系人头像url与好友头像url有变 刷新头像的方法
	 * 
	 * @param result
	 * @param iconIv
	 * @param contactResult
	 */
	public String showDetailHead(ShowHeadResult result, ImageView iconIv, ShowHeadResult contactResult) {
		// Stays null unless a redraw happens, so null tells the caller nothing changed.
		String url = null;
		if (result.isActivated() && result.isHasPhoto()) {
			// With an active photo in the database, a redraw happens only if the caller's copy had
			// no photo and a different non-null sex; it draws the stored data.
			if (!contactResult.isHasPhoto() && contactResult.getSex() != null && !contactResult.getSex().equals(result.getSex())) {
				url = showListHead(result, iconIv, result.getUserId());
			}
		} else if (contactResult.getSex() != null && !contactResult.getSex().equals(result.getSex())) {
			contactResult.setActivated(result.isActivated());
			contactResult.setHasPhoto(result.isHasPhoto());
			url = showListHead(contactResult, iconIv, result.getUserId());
		}
		return url;
	}

	/**
	 * 展示头像的方法,先填写联系人信息，若为空再填写好友信息
	 * 
	 * @param userId
	 * @param iconIv
	 */
	public void showNormalDetailHead(String userId, ImageView iconIv) {

		// An empty id becomes "0" so parseLong succeeds.
		if (userId.equals("")) {
			userId = "0";
		}
		ShowHeadResult contactResult = null;
		try {
			User contact = DBHelper.getInstance(mCtx).getUserDao().queryForId(Long.parseLong(userId));
			if (contact == null) {
				// 如果查不到联系人 就从好友表查找
				Friend friend = DBHelper.getInstance(mCtx).getFriendDao().queryBuilder().where().eq("userId", userId).queryForFirst();
				if (friend == null) {
					// With neither a user nor a friend row, the generic server header is drawn
					// rounded and the method returns early.
					ImageUtil.showNetWorkRoundImage(Urls.ShowNormalHeader_Url + "?userId=" + userId, iconIv);
					return;
				}
				contactResult = new ShowHeadResult();
				contactResult.setActivated(friend.isActivated());
				contactResult.setHasPhoto(friend.isHasPhoto());
				contactResult.setUserId(Long.parseLong(userId));
				contactResult.setSex(friend.getSex());
			} else {
				contactResult = new ShowHeadResult();
				contactResult.setActivated(contact.isActivated());
				contactResult.setHasPhoto(contact.isHasPhoto());
				contactResult.setUserId(Long.parseLong(userId));
				contactResult.setSex(contact.getSex());
			}
		} catch (Exception e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}

		// If the lookup throws before contactResult is assigned, it is still null here, and
		// showListHead draws the generic header URL.
		showListHead(contactResult, iconIv, Long.parseLong(userId));

	}

	/**
	 * 展示联系人头像的方法,先查联系人信息，若为空再查好友信息
	 * 
	 * @param userId
	 * @param iconIv
	 * @return 头像地址,出错时为null
	 */
	public String showNormalDetailHead4Contact(String userId, ImageView iconIv) {

		if (userId.equals("")) {
			userId = "0";
		}
		String pictrueUrl = null;

		try {
			User contact = DBHelper.getInstance(mCtx).getUserDao().queryForId(Long.parseLong(userId));
			if (contact == null) {
				// 如果查不到联系人 就从好友表查找
				Friend friend = DBHelper.getInstance(mCtx).getFriendDao().queryBuilder().where().eq("userId", userId).queryForFirst();
				if (friend == null) {
					// Unlike showHead's fallback, this Glide load sets no placeholder.
					Glide.with(mCtx).load(Urls.ShowNormalHeader_Url + "?userId=" + userId).into(iconIv);
					pictrueUrl = Urls.ShowNormalHeader_Url + "?userId=" + userId;
					return pictrueUrl;
				} else {
					ShowHeadResult contactResult = new ShowHeadResult();
					contactResult.setActivated(friend.isActivated());
					contactResult.setHasPhoto(friend.isHasPhoto());
					contactResult.setUserId(Long.parseLong(userId));
					contactResult.setSex(friend.getSex());
					pictrueUrl = showListHead(contactResult, iconIv, Long.parseLong(userId));
				}
			} else {
				ShowHeadResult contactResult = new ShowHeadResult();
				contactResult.setActivated(contact.isActivated());
				contactResult.setHasPhoto(contact.isHasPhoto());
				contactResult.setUserId(Long.parseLong(userId));
				contactResult.setSex(contact.getSex());
				pictrueUrl = showListHead(contactResult, iconIv, Long.parseLong(userId));
			}
		} catch (Exception e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}
		// Null if the lookup threw before a URL was chosen.
		return pictrueUrl;
	}

	/**
	 * Static and uses no context; applies the same rule as showListHead to the logged-in user but
	 * draws nothing.
	 */
	public static String getMyHeadUrl() {
		// 查询出登陆用户
		User user = SeuMobileUtil.getCurrentUser();
		String pictrueUrl;
		if (user == null) {
			pictrueUrl = "drawable://" + R.drawable.user;
		} else {
			if (user.isActivated()) {
				if (user.isHasPhoto()) {
					pictrueUrl = Urls.ShowHeaderIcon_Url + "?userId=" + user.getId() + "&sex=" + user.getSex();
				} else {
					pictrueUrl = "drawable://" + R.drawable.user;
				}
			} else {
				pictrueUrl = "drawable://" + R.drawable.user;
			}
		}
		return pictrueUrl;
	}

	/**
	 * 从userId查询有ShowHeadResult
	 * 
	 * @param userIds
	 * @return
	 */
	@SuppressLint("UseSparseArrays")
	public Map<Long, ShowHeadResult> queryShowHeadResult(String[] userIds) {
		// Keyed by user id; the lint suppression silences the SparseArray suggestion for Long
		// keys.
		Map<Long, ShowHeadResult> results = new HashMap<Long, ShowHeadResult>();
		if (userIds == null || userIds.length == 0) {
			return results;
		}
		try {
			Dao<User, Long> userDao = DBHelper.getInstance(mCtx).getUserDao();
			String placeholders = "";
			// Adds one "?," per id, then the trailing comma is cut, e.g. 3 ids give "?,?,?".
			for (int i = 0; i < userIds.length; i++) {
				placeholders += "?,";
			}
			if (placeholders.length() > 1) {
				placeholders = placeholders.substring(0, placeholders.length() - 1);
			}
			// The first half returns ids that have a user row, with user values taking precedence
			// over friend values. The second half returns ids found only in the friend table,
			// using friend values. UNION ALL keeps both sets.
			String sql = "select u.id, CASE  WHEN u.id is not null THEN u.sex else f.sex END as 'sex',CASE  WHEN u.id is not null THEN u.isActivated else f.isActivated END as 'isActivated',CASE  WHEN u.id is not null THEN u.hasPhoto else f.hasPhoto END as 'hasPhoto'  from t_m_user u left join t_m_friend f on u.id = f.userId " + " where u.id in (" + placeholders + ") UNION ALL  select f.userId,  "
					+ "CASE  WHEN u.id is not null THEN u.sex else f.sex END as 'sex',"
					+ "CASE  WHEN u.id is not null THEN u.isActivated else f.isActivated END as 'isActivated',"
					+ "CASE  WHEN u.id is not null THEN u.hasPhoto else f.hasPhoto END as 'hasPhoto'" + " from  t_m_friend f left join t_m_user u on u.id = f.userId" + " where u.id is null and (f.userId in (" + placeholders + "))";
			// The placeholder list appears twice in the SQL, so the ids are bound twice, e.g.
			// ["5","9"] becomes ["5","9","5","9"].
			String[] args = new String[userIds.length * 2];
			System.arraycopy(userIds, 0, args, 0, userIds.length);
			System.arraycopy(userIds, 0, args, userIds.length, userIds.length);
			GenericRawResults<String[]> data = userDao.queryRaw(sql, args);
			// If one id yields several rows, e.g. a user with several matching friend rows, later
			// rows overwrite earlier ones in the map. Any flag value other than "0" counts as
			// true.
			for (String[] s : data) {
				ShowHeadResult r = new ShowHeadResult();
				r.setUserId(Long.parseLong(s[0]));
				r.setSex(s[1]);
				r.setActivated(!s[2].equals("0"));
				r.setHasPhoto(!s[3].equals("0"));
				results.put(r.getUserId(), r);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}
		return results;
	}
}
