package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (Google's servers can't be reached here). The values come
 * from a local JSON object the run names with -Dfirebase.remoteconfig=FILE (key to value; numbers,
 * booleans and objects are kept as their text). fetch reads it and completes, failing when no file
 * is named or it can't be read; activate makes the fetched values active at once.
 */
public class FirebaseRemoteConfig {
	private static FirebaseRemoteConfig instance;

	private Map<String, String> fetched;
	private Map<String, String> active = new HashMap<String, String>();

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null) {
			instance = new FirebaseRemoteConfig();
		}
		return instance;
	}

	public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
		return Tasks.forResult(null);
	}

	public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
		String file = System.getProperty("firebase.remoteconfig");
		if (file == null) {
			return Tasks.forException(new IOException("no remote config source (-Dfirebase.remoteconfig)"));
		}
		try {
			JSONObject values = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			Map<String, String> map = new HashMap<String, String>();
			for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
				String key = keys.next();
				map.put(key, values.get(key).toString());
			}
			synchronized (this) {
				fetched = map;
			}
			return Tasks.forResult(null);
		} catch (Exception e) {
			return Tasks.forException(e);
		}
	}

	public synchronized Task<Boolean> activate() {
		if (fetched == null) {
			return Tasks.forResult(false);
		}
		active = fetched;
		fetched = null;
		return Tasks.forResult(true);
	}

	public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
		Map<String, FirebaseRemoteConfigValue> all = new HashMap<String, FirebaseRemoteConfigValue>();
		for (final Map.Entry<String, String> e : active.entrySet()) {
			all.put(e.getKey(), new FirebaseRemoteConfigValue() {
				@Override
				public String asString() {
					return e.getValue();
				}
			});
		}
		return all;
	}

	/** "" for a key with no value. */
	public synchronized String getString(String key) {
		String value = active.get(key);
		return value == null ? "" : value;
	}

	/** 0 for a key with no value; a value that is no number throws IllegalArgumentException. */
	public long getLong(String key) {
		String value = getString(key).trim();
		return value.isEmpty() ? 0 : Long.parseLong(value);
	}

	public double getDouble(String key) {
		String value = getString(key).trim();
		return value.isEmpty() ? 0 : Double.parseDouble(value);
	}

	/** true for 1, true, t, yes, y, on; false for 0, false, f, no, n, off and no value. */
	public boolean getBoolean(String key) {
		String value = getString(key).trim().toLowerCase();
		if (value.matches("1|true|t|yes|y|on")) {
			return true;
		}
		if (value.matches("|0|false|f|no|n|off")) {
			return false;
		}
		throw new IllegalArgumentException("[" + value + "] is no boolean");
	}
}
