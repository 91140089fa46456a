package com.google.firebase.messaging;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's client (Google's servers can't be reached here): the
 * device's push token is one made and kept on this device.
 */
public class FirebaseMessaging {
	private static FirebaseMessaging instance;

	public static synchronized FirebaseMessaging getInstance() {
		FirebaseApp.getInstance();
		if (instance == null) {
			instance = new FirebaseMessaging();
		}
		return instance;
	}

	public Task<String> getToken() {
		SharedPreferences sp = FirebaseApp.getInstance().getApplicationContext()
				.getSharedPreferences("com.google.firebase.messaging", 0);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			sp.edit().putString("token", token).apply();
		}
		return Tasks.forResult(token);
	}
}
