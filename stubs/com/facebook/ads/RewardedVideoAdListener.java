package com.facebook.ads;

/** Stand-in for Audience Network's rewarded video listener. */
public interface RewardedVideoAdListener extends AdListener {
	void onRewardedVideoCompleted();

	void onRewardedVideoClosed();
}
