package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play's in-app review (the Play Store can't be had here): a request gives a review
 * ticket and the flow completes without showing a card, as Play's does once its quota is used;
 * like Play's, it never tells whether the player reviewed.
 */
public class ReviewManager {
	public Task<ReviewInfo> requestReviewFlow() {
		return Task.completed(new ReviewInfo());
	}

	public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
		return Task.completed(null);
	}
}
