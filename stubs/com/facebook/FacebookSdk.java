package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's set-up (Facebook's servers can't be reached here): it records that it ran. */
public final class FacebookSdk {
	private static volatile boolean initialized;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void sdkInitialize(Context context) {
		initialized = true;
	}

	public static void sdkInitialize(Context context, int callbackRequestCodeOffset, InitializeCallback callback) {
		initialized = true;
		if (callback != null) {
			callback.onInitialized();
		}
	}

	public interface InitializeCallback {
		void onInitialized();
	}
}
