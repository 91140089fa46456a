/*
 * Holds only a photo's image URL, set through its builder.
 */
package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for one shared photo (see SharePhotoContent). */
public class SharePhoto {
	private final Uri imageUrl;

	private SharePhoto(Uri imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Uri getImageUrl() {
		return imageUrl;
	}

	public static class Builder {
		private Uri imageUrl;

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(imageUrl);
		}
	}
}
