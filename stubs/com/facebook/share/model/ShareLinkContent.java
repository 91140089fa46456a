package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for a shared link, with a quote (see share.widget.ShareDialog). */
public class ShareLinkContent extends ShareContent {
	/**
	 * Kept but never read; the SDK's class exposes it through getQuote.
	 */
	private final String quote;

	private ShareLinkContent(Uri contentUrl, String quote) {
		super(contentUrl);
		this.quote = quote;
	}

	public static class Builder {
		private Uri contentUrl;
		private String quote;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setQuote(String quote) {
			this.quote = quote;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(contentUrl, quote);
		}
	}
}
