package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check (Play services can't be had here; its stand-ins
 * take its place): it answers ConnectionResult.SUCCESS, or the ConnectionResult code a run sets
 * with -Dplayservices.status=CODE (e.g. 1, SERVICE_MISSING) to play a device without them.
 */
public class GoogleApiAvailability {
	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return Integer.getInteger("playservices.status", ConnectionResult.SUCCESS);
	}
}
