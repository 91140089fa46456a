package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for AdMob's interstitial: a load answers on the main thread (an empty ad unit id is an
 * invalid request, code 1); showing reports the ad shown, then closed by the player.
 */
public class InterstitialAd {
	private FullScreenContentCallback callback;

	public static void load(Context context, final String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adUnitId == null || adUnitId.isEmpty()) {
					loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: missing ad unit id"));
				} else {
					loadCallback.onAdLoaded(new InterstitialAd());
				}
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onAdShowedFullScreenContent();
					callback.onAdImpression();
					callback.onAdDismissedFullScreenContent();
				}
			}
		});
	}
}
