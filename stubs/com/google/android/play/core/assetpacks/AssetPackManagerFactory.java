package com.google.android.play.core.assetpacks;

import android.content.Context;

/** Stand-in for Play asset delivery's factory (see AssetPackManager). */
public class AssetPackManagerFactory {
	private static AssetPackManager instance;

	public static synchronized AssetPackManager getInstance(Context context) {
		if (instance == null) {
			instance = new AssetPackManager(context.getApplicationContext());
		}
		return instance;
	}
}
