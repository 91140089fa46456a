package com.bytedance.sdk.openadsdk.api.interstitial;

/** Stand-in for Pangle's interstitial events. */
public interface PAGInterstitialAdInteractionListener {
	void onAdShowed();

	void onAdClicked();

	void onAdDismissed();
}
