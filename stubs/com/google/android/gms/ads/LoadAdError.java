package com.google.android.gms.ads;

/** Stand-in for AdMob's load error (code 1: invalid request, such as a missing ad unit id). */
public class LoadAdError extends AdError {
	public LoadAdError(int code, String message) {
		super(code, message);
	}
}
