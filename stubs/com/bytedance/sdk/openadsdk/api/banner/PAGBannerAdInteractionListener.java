package com.bytedance.sdk.openadsdk.api.banner;

/** Stand-in for Pangle's banner events. */
public interface PAGBannerAdInteractionListener {
	void onAdShowed();

	void onAdClicked();

	void onAdDismissed();
}
