package com.google.firebase.crashlytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Crashlytics (Google's servers can't be reached here): it keeps and prints
 * the keys and user id a crash report would carry.
 */
public class FirebaseCrashlytics {
	private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

	public final Map<String, Object> keys = new ConcurrentHashMap<String, Object>();
	public volatile String userId;

	public static FirebaseCrashlytics getInstance() {
		return instance;
	}

	public void setCustomKey(String key, long value) {
		keys.put(key, value);
		System.out.println("FirebaseCrashlytics.setCustomKey(" + key + ", " + value + ")");
	}

	public void setUserId(String id) {
		userId = id;
		System.out.println("FirebaseCrashlytics.setUserId(" + id + ")");
	}
}
