package com.bytedance.sdk.openadsdk.api.banner;

/** Stand-in for Pangle's banner size, in dp. */
public class PAGBannerSize {
	public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize(320, 50);

	public final int width;
	public final int height;

	private PAGBannerSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
