package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for AdMob's rewarded ad: a load answers on the main thread (an empty ad unit id is an
 * invalid request, code 1); showing reports the ad shown, the reward (1) earned by watching to
 * the end, then closed.
 */
public class RewardedAd {
	private FullScreenContentCallback callback;

	public static void load(Context context, final String adUnitId, AdRequest request, final RewardedAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adUnitId == null || adUnitId.isEmpty()) {
					loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: missing ad unit id"));
				} else {
					loadCallback.onAdLoaded(new RewardedAd());
				}
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onAdShowedFullScreenContent();
					callback.onAdImpression();
				}
				rewardListener.onUserEarnedReward(new RewardItem() {
					@Override
					public int getAmount() {
						return 1;
					}
				});
				if (callback != null) {
					callback.onAdDismissedFullScreenContent();
				}
			}
		});
	}
}
