package com.games.gp.sdks.google.models;

/** Where an asset of a pack lies: size bytes from offset in the file at path. */
public class AssetBundlePath {
	public String path;
	public long offset;
	public long size;
}
