package com.facebook.share;

/** Stand-in for the Facebook SDK's sharer types (see share.widget.ShareDialog). */
public interface Sharer {
	class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}
	}
}
