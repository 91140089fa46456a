package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Pangle (PAG), an ad network that can't be reached here. Everything answers on the
 * main thread: initialising succeeds with an app id (else fails, code 4000); ads load once it is
 * initialised and have a slot id (see onLoad).
 */
public class PAGSdk {
	private static volatile boolean initialized;
	/** The context given at init, which the ads' views use. */
	public static Context context;

	public interface PAGInitCallback {
		void success();

		void fail(int code, String msg);
	}

	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void init(final Context context, final PAGConfig config, final PAGInitCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				if (config.appId == null || config.appId.isEmpty()) {
					callback.fail(4000, "app id is empty");
					return;
				}
				PAGSdk.context = context;
				initialized = true;
				callback.success();
			}
		});
	}

	/** Why a load of this slot fails, or null when it loads. */
	public static String loadError(String slotId) {
		if (!initialized) {
			return "sdk not initialized";
		}
		return slotId == null || slotId.isEmpty() ? "slot id is empty" : null;
	}
}
