package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Unity Ads 4, an ad network that can't be reached here. Everything answers on the
 * main thread: initialising succeeds with a game id; a placement loads once initialised; showing a
 * loaded placement reports it started, then completed (watched to the end), after which it must be
 * loaded again.
 */
public class UnityAds {
	public enum UnityAdsInitializationError { INVALID_ARGUMENT }

	public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT }

	public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY }

	/**
	 * Unity's also has SKIPPED.
	 */
	public enum UnityAdsShowCompletionState { COMPLETED }

	private static volatile boolean initialized;
	private static final Set<String> loaded = new HashSet<String>();

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Context and testMode go unused; Unity's uses them to start the SDK and to ask for test ads.
	 */
	public static void initialize(Context context, final String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				if (gameId == null || gameId.isEmpty()) {
					listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id is empty");
					return;
				}
				initialized = true;
				listener.onInitializationComplete();
			}
		});
	}

	public static void load(final String placementId, final IUnityAdsLoadListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!initialized) {
					listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
				} else if (placementId == null || placementId.isEmpty()) {
					listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "placement id is empty");
				} else {
					loaded.add(placementId);
					listener.onUnityAdsAdLoaded(placementId);
				}
			}
		});
	}

	public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
		show(activity, placementId, new UnityAdsShowOptions(), listener);
	}

	/**
	 * The activity and options go unused and nothing is drawn; Unity's opens its own ad screen
	 * from that activity.
	 */
	public static void show(Activity activity, final String placementId, UnityAdsShowOptions options, final IUnityAdsShowListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!initialized) {
					listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "not initialized");
				} else if (!loaded.remove(placementId)) {
					listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement not loaded");
				} else {
					listener.onUnityAdsShowStart(placementId);
					listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
				}
			}
		});
	}
}
