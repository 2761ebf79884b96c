package com.minonix.iportal.util;

import com.minonix.iportal.db.user.User;

/**
 * The app's session: the logged-in user, which the login sets.
 */
public class SeuMobileUtil {

	private static User currentUser;

	public static User getCurrentUser() {
		return currentUser;
	}

	public static void setCurrentUser(User user) {
		currentUser = user;
	}
}
