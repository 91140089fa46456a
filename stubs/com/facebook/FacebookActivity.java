package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Facebook's screens (Facebook can't be reached here), answering as the player would:
 * sign-in signs in the account the run sets (-Dfacebook.account=USER_ID), with none set the player
 * cancels; a share (action "share") is posted unless the run sets -Dfacebook.share=cancel; a game
 * request (action "game_request") goes to the friends the run names (-Dfacebook.friends=ID,ID),
 * with none named the player cancels.
 */
public class FacebookActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String action = String.valueOf(getIntent().getAction());
		String account = System.getProperty("facebook.account", "");
		String friends = System.getProperty("facebook.friends", "");
		if (action.equals("share")) {
			if ("cancel".equals(System.getProperty("facebook.share"))) {
				setResult(RESULT_CANCELED);
			} else {
				setResult(RESULT_OK, new Intent().putExtra("post_id", "post_" + System.currentTimeMillis()));
			}
		} else if (action.equals("game_request")) {
			if (friends.isEmpty()) {
				setResult(RESULT_CANCELED);
			} else {
				setResult(RESULT_OK, new Intent().putExtra("request", "request_" + System.currentTimeMillis())
						.putExtra("to", friends.split(",")));
			}
		} else if (account.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("user_id", account));
		}
		finish();
	}
}
