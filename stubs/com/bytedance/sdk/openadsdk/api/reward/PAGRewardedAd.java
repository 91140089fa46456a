package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/**
 * Stand-in for Pangle's rewarded ad: a load answers on the main thread (error 40000 when it can't
 * load, see PAGSdk.loadError); showing reports the ad shown, the reward earned by watching to the
 * end, then dismissed.
 */
public class PAGRewardedAd {
	private PAGRewardedAdInteractionListener listener;

	public static void loadAd(final String slotId, PAGRewardedRequest request, final PAGRewardedAdLoadListener listener) {
		PAGSdk.post(new Runnable() {
			@Override
			public void run() {
				String error = PAGSdk.loadError(slotId);
				if (error != null) {
					listener.onError(40000, error);
				} else {
					listener.onAdLoaded(new PAGRewardedAd());
				}
			}
		});
	}

	public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
		this.listener = listener;
	}

	public void show(Activity activity) {
		PAGSdk.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdShowed();
					listener.onUserEarnedReward(new PAGRewardItem());
					listener.onAdDismissed();
				}
			}
		});
	}
}
