package com.games.gp.sdks.google.models;

/** One asset-pack report: the pack, its AssetPackStatus code and the message that goes with it. */
public class AppBundleResult {
	public String assetName;
	public int status;
	public String msg;
}
