package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for what a Facebook share dialog shares (see share.widget.ShareDialog). */
public abstract class ShareContent {
	private final Uri contentUrl;

	ShareContent(Uri contentUrl) {
		this.contentUrl = contentUrl;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}
}
