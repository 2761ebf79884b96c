/*
 * Writes an exception's message and stack trace to Android's error log under one tag.
 */
package com.minonix.iportal.util;

import android.util.Log;

/**
 * The app's log.
 */
public class SeuLogUtil {

	private static final String TAG = "iportal";

	public static void error(Exception e) {
		// String.valueOf turns a null message into the text null.
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
