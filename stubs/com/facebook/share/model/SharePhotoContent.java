/*
 * Holds photos added through its builder, and no content URL.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for shared photos (see share.widget.ShareDialog). */
public class SharePhotoContent extends ShareContent {
	private final List<SharePhoto> photos;

	private SharePhotoContent(List<SharePhoto> photos) {
		super(null);
		this.photos = photos;
	}

	public List<SharePhoto> getPhotos() {
		return photos;
	}

	public static class Builder {
		private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

		public Builder addPhoto(SharePhoto photo) {
			photos.add(photo);
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent(photos);
		}
	}
}
