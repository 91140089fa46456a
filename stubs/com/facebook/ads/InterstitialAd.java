package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's interstitial: loads from a bid (see LoadConfig); showing a
 * loaded ad reports it displayed, then dismissed by the player.
 */
public class InterstitialAd implements Ad {
	private LoadConfig<InterstitialAdListener> config;
	private boolean loaded;

	/**
	 * The context and placement id are ignored here, unlike Audience Network, which loads ads for
	 * that placement.
	 */
	public InterstitialAd(Context context, String placementId) {
	}

	public LoadConfig<InterstitialAdListener> buildLoadAdConfig() {
		return new LoadConfig<InterstitialAdListener>();
	}

	public void loadAd(final LoadConfig<InterstitialAdListener> config) {
		this.config = config;
		LoadConfig.post(new Runnable() {
			@Override
			public void run() {
				loaded = config.load(InterstitialAd.this);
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
				InterstitialAdListener listener = config.listener;
				if (listener != null) {
					listener.onInterstitialDisplayed(InterstitialAd.this);
					listener.onLoggingImpression(InterstitialAd.this);
					listener.onInterstitialDismissed(InterstitialAd.this);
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
