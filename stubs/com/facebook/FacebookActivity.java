package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Facebook's sign-in screen (a sign-in service that can't be had here): it signs in
 * the account the run sets (-Dfacebook.account=USER_ID) and returns it; with none set, the player
 * cancels.
 */
public class FacebookActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String account = System.getProperty("facebook.account", "");
		if (account.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("user_id", account));
		}
		finish();
	}
}
