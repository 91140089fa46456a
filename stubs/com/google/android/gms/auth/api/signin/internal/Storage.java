/*
 * Keeps one account and its options as JSON in private preferences; one shared instance uses the
 * application context, and unreadable saved JSON throws IllegalStateException.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.json.JSONObject;

/**
 * Stand-in for Google sign-in's saved default account (Google's sign-in service can't be had
 * here): the account and options in the app's preferences, under which zbn caches them.
 */
public class Storage {
	private static Storage instance;
	private final SharedPreferences prefs;

	private Storage(Context context) {
		prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
	}

	public static synchronized Storage getInstance(Context context) {
		if (instance == null) {
			instance = new Storage(context.getApplicationContext());
		}
		return instance;
	}

	public void saveDefaultGoogleSignInAccount(GoogleSignInAccount account, GoogleSignInOptions options) {
		try {
			prefs.edit().putString("account", account.toJson().toString())
					.putString("options", options.toJson().toString()).apply();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public GoogleSignInAccount getSavedDefaultGoogleSignInAccount() {
		String saved = prefs.getString("account", null);
		return saved == null ? null : GoogleSignInAccount.fromJson(json(saved));
	}

	public GoogleSignInOptions getSavedDefaultGoogleSignInOptions() {
		String saved = prefs.getString("options", null);
		return saved == null ? null : GoogleSignInOptions.fromJson(json(saved));
	}

	private static JSONObject json(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void clear() {
		prefs.edit().clear().apply();
	}
}
