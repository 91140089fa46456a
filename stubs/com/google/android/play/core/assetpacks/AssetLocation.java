package com.google.android.play.core.assetpacks;

/** Stand-in for where an asset of a downloaded pack lies (see AssetPackManager). */
public class AssetLocation {
	private final String path;
	private final long size;

	AssetLocation(String path, long size) {
		this.path = path;
		this.size = size;
	}

	public String path() {
		return path;
	}

	public long offset() {
		return 0;
	}

	public long size() {
		return size;
	}
}
