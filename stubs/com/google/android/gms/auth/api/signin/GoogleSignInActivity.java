package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.internal.zbn;

/**
 * Stand-in for Google's sign-in screen (a sign-in service that can't be had here): it signs in the
 * account the run sets (-Dgoogle.account=ID, and -Dgoogle.email=ADDRESS when the email is asked
 * for), saves it as the last signed-in account and returns it; with none set, the player cancels.
 */
public class GoogleSignInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = System.getProperty("google.account", "");
		if (id.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			GoogleSignInOptions options = new GoogleSignInOptions(getIntent().getBooleanExtra("request_email", false));
			GoogleSignInAccount account = new GoogleSignInAccount(id, options.requestEmail ? System.getProperty("google.email") : null);
			zbn.zbc(this).zbe(options, account);
			setResult(RESULT_OK, new Intent().putExtra("id", id).putExtra("email", account.getEmail()));
		}
		finish();
	}
}
