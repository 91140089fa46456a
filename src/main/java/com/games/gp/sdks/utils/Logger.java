/*
 * Sends SDK log calls to Support's print methods under the tag "UnitySDK"; d, i, v and w all use
 * printI, and only e uses printE.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.util.Log;

import com.games.gp.sdks.Support;

public class Logger {

	private static final String TAG = "UnitySDK";

	public static void d(String s) {
		Support.printI(TAG, s);
	}

	public static void e(String s) {
		Support.printE(TAG, s);
	}

	public static void i(String s) {
		Support.printI(TAG, s);
	}

	public static void i(String tag, String s) {
		Support.printI(tag, s);
	}

	public static void initLog(Context context) {
	}

	/**
	 * Exceptions whose message is null are neither logged nor printed.
	 */
	public static void printStackTrace(Exception exception) {
		if (exception != null && exception.getStackTrace() != null &&
				exception.getMessage() != null) {
			Log.d(TAG, exception.getMessage());
			exception.printStackTrace();
		}
	}

	public static void v(String s) {
		Support.printI(TAG, s);
	}

	public static void w(String s) {
		Support.printI(TAG, s);
	}
}
