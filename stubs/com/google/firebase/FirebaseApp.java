package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's app object (Google's Firebase services can't be reached here): it keeps
 * the application context once the app initialises Firebase.
 */
public class FirebaseApp {
	private static FirebaseApp defaultApp;
	private final Context context;

	private FirebaseApp(Context context) {
		this.context = context;
	}

	public static synchronized FirebaseApp initializeApp(Context context) {
		defaultApp = new FirebaseApp(context.getApplicationContext());
		return defaultApp;
	}

	public static synchronized FirebaseApp getInstance() {
		if (defaultApp == null) {
			throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
		}
		return defaultApp;
	}

	public static synchronized List<FirebaseApp> getApps(Context context) {
		List<FirebaseApp> apps = new ArrayList<FirebaseApp>();
		if (defaultApp != null) {
			apps.add(defaultApp);
		}
		return apps;
	}

	public Context getApplicationContext() {
		return context;
	}
}
