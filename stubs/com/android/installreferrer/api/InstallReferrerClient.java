package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Play Store's install referrer service (the Play Store can't be had here): it
 * connects at once (on the main thread) and answers the referrer the run names with
 * -Dinstall.referrer=TEXT, by default the Play Store's organic one
 * "utm_source=google-play&utm_medium=organic", with no click time and the install beginning when
 * the app was first installed.
 */
public class InstallReferrerClient {
	private final Context context;

	private InstallReferrerClient(Context context) {
		this.context = context;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public void startConnection(final InstallReferrerStateListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInstallReferrerSetupFinished(0);
			}
		});
	}

	public void endConnection() {
	}

	public ReferrerDetails getInstallReferrer() {
		long installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000;
		} catch (Exception e) {
			installed = 0;
		}
		return new ReferrerDetails(System.getProperty("install.referrer", "utm_source=google-play&utm_medium=organic"),
				0, installed);
	}

	public static class Builder {
		private final Context context;

		Builder(Context context) {
			this.context = context;
		}

		public InstallReferrerClient build() {
			return new InstallReferrerClient(context);
		}
	}
}
