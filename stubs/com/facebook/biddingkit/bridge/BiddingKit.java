package com.facebook.biddingkit.bridge;

import android.content.Context;

/**
 * Stand-in for Facebook's Bidding Kit, an ad auction that can't be reached here: bids are
 * answered only once it is initialised.
 */
public class BiddingKit {
	public static volatile boolean initialized;

	public static void init(Context context) {
		initialized = true;
	}
}
