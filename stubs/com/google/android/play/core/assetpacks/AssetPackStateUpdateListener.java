package com.google.android.play.core.assetpacks;

/** Stand-in for Play asset delivery's state listener (see AssetPackManager). */
public interface AssetPackStateUpdateListener {
	void onStateUpdate(AssetPackState state);
}
