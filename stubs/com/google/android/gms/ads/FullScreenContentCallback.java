package com.google.android.gms.ads;

/** Stand-in for AdMob's full-screen ad events; every event does nothing unless overridden. */
public abstract class FullScreenContentCallback {
	public void onAdShowedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError error) {
	}

	public void onAdDismissedFullScreenContent() {
	}

	public void onAdImpression() {
	}

	public void onAdClicked() {
	}
}
