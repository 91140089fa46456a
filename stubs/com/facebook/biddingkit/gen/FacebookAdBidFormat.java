package com.facebook.biddingkit.gen;

/** Stand-in for Bidding Kit's ad formats. */
public enum FacebookAdBidFormat {
	INTERSTITIAL, REWARDED_VIDEO, BANNER_HEIGHT_50
}
