package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's rewarded video: loads from a bid (see LoadConfig); showing a
 * loaded ad reports the impression, the video watched to the end, then closed.
 */
public class RewardedVideoAd implements Ad {
	private LoadConfig<RewardedVideoAdListener> config;
	private boolean loaded;

	public RewardedVideoAd(Context context, String placementId) {
	}

	public LoadConfig<RewardedVideoAdListener> buildLoadAdConfig() {
		return new LoadConfig<RewardedVideoAdListener>();
	}

	public void loadAd(final LoadConfig<RewardedVideoAdListener> config) {
		this.config = config;
		LoadConfig.post(new Runnable() {
			@Override
			public void run() {
				loaded = config.load(RewardedVideoAd.this);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		LoadConfig.post(new Runnable() {
			@Override
			public void run() {
				RewardedVideoAdListener listener = config.listener;
				if (listener != null) {
					listener.onLoggingImpression(RewardedVideoAd.this);
					listener.onRewardedVideoCompleted();
					listener.onRewardedVideoClosed();
				}
			}
		});
		return true;
	}

	public void destroy() {
		loaded = false;
		if (config != null) {
			config.listener = null;
		}
	}
}
