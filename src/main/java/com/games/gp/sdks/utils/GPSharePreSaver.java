/*
 * Typed get and set helpers over one private SharedPreferences file, reopened by name on each
 * call, so callers holding any Context of the app share one store.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GPSharePreSaver {
	private static final String FILE = "gp_share_pre";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static String get(Context context, String key, String def) {
		return sp(context).getString(key, def);
	}

	public static int get(Context context, String key, int def) {
		return sp(context).getInt(key, def);
	}

	public static void set(Context context, String key, String value) {
		// apply() updates the in-memory copy at once and writes to disk in the background, so a
		// get right after sees the new value.
		sp(context).edit().putString(key, value).apply();
	}

	public static void set(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}
}
