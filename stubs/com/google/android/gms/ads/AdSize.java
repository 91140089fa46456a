package com.google.android.gms.ads;

/** Stand-in for AdMob's banner size, in dp; FULL_WIDTH is the screen's width. */
public class AdSize {
	public static final int FULL_WIDTH = -1;

	public final int width;
	public final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
