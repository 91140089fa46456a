package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network, an ad network that can't be reached here: initialising
 * makes the bidder token available.
 */
public class AudienceNetworkAds {
	static volatile boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}
}
