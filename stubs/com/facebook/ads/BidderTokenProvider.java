package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

/** Stand-in for Audience Network's bidder token: one token per run, none before initialising. */
public class BidderTokenProvider {
	private static final String TOKEN = UUID.randomUUID().toString();

	public static String getBidderToken(Context context) {
		return AudienceNetworkAds.initialized ? TOKEN : null;
	}
}
