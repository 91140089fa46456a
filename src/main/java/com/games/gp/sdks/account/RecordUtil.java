/*
 * Wraps SharedPreferences in private mode. Each call opens the named file and reads, writes or
 * removes one key.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Local records, one preferences file per record file name.
 */
public class RecordUtil {
	private static SharedPreferences sp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void writeRecord(Context context, String file, String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		sp(context, file).edit().putString(key, value).commit();
	}

	public static void writeRecord(Context context, String file, String key, long value) {
		sp(context, file).edit().putLong(key, value).commit();
	}

	/** The stored text, or null when there is none. */
	public static String readRecord(Context context, String file, String key) {
		return sp(context, file).getString(key, null);
	}

	/** The stored number, or 0 when there is none. */
	public static long readLong(Context context, String file, String key) {
		// A stored 0 and a missing record read the same.
		return sp(context, file).getLong(key, 0);
	}

	public static void removeRecord(Context context, String file, String key) {
		sp(context, file).edit().remove(key).commit();
	}

	public static HashMap<String, String> readAllRecord(Context context, String file) {
		HashMap<String, String> records = new HashMap<String, String>();
		// Only string values are returned, so numbers written by the long overload are left out.
		for (Map.Entry<String, ?> e : sp(context, file).getAll().entrySet()) {
			if (e.getValue() instanceof String) {
				records.put(e.getKey(), (String) e.getValue());
			}
		}
		return records;
	}
}
