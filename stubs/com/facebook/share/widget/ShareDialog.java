package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhotoContent;

/**
 * Stand-in for Facebook's share dialog (Facebook can't be reached here): it opens the stand-in
 * Facebook screen for a result (action "share", the link or first photo as data); the game hands
 * that result to the callback manager registered here: OK with a "post_id" is a post, anything else a
 * cancel.
 */
public class ShareDialog {
	private final Activity activity;
	private int requestCode;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<? extends ShareContent> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback, int requestCode) {
		this.requestCode = requestCode;
		((CallbackManager.Impl) callbackManager).registerCallback(requestCode, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("post_id")) {
					callback.onSuccess(new Sharer.Result(data.getStringExtra("post_id")));
				} else {
					callback.onCancel();
				}
				return true;
			}
		});
	}

	public void show(ShareContent content) {
		Intent intent = new Intent(activity, FacebookActivity.class).setAction("share");
		intent.setData(content instanceof SharePhotoContent
				? ((SharePhotoContent) content).getPhotos().get(0).getImageUrl() : content.getContentUrl());
		activity.startActivityForResult(intent, requestCode);
	}
}
