package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Facebook's game request dialog (Facebook can't be reached here): it opens the
 * stand-in Facebook screen for a result (action "game_request"); the game hands that result to the
 * callback manager registered here: OK with a "request" id and the "to" recipients is a sent
 * request, anything else a cancel.
 */
public class GameRequestDialog {
	public static final int REQUEST_CODE = 64213;
	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("request")) {
					callback.onSuccess(new Result(data.getStringExtra("request"), Arrays.asList(data.getStringArrayExtra("to"))));
				} else {
					callback.onCancel();
				}
				return true;
			}
		});
	}

	public void show(GameRequestContent content) {
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class).setAction("game_request")
				.putExtra("message", content.getMessage()), REQUEST_CODE);
	}

	public static class Result {
		private final String requestId;
		private final List<String> recipients;

		public Result(String requestId, List<String> recipients) {
			this.requestId = requestId;
			this.recipients = recipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}
}
