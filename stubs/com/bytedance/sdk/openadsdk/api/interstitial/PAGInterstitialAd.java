package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/**
 * Stand-in for Pangle's interstitial: a load answers on the main thread (error 40000 when it can't
 * load, see PAGSdk.loadError); showing reports the ad shown, then dismissed by the player.
 */
public class PAGInterstitialAd {
	private PAGInterstitialAdInteractionListener listener;

	public static void loadAd(final String slotId, PAGInterstitialRequest request, final PAGInterstitialAdLoadListener listener) {
		PAGSdk.post(new Runnable() {
			@Override
			public void run() {
				String error = PAGSdk.loadError(slotId);
				if (error != null) {
					listener.onError(40000, error);
				} else {
					listener.onAdLoaded(new PAGInterstitialAd());
				}
			}
		});
	}

	public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
		this.listener = listener;
	}

	public void show(Activity activity) {
		PAGSdk.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdShowed();
					listener.onAdDismissed();
				}
			}
		});
	}
}
