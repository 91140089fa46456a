package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google's sign-in client (Google's sign-in service can't be had here): its sign-in
 * intent opens the stand-in sign-in screen; signing out forgets the saved account.
 */
public class GoogleSignInClient {
	private final Context context;
	private final GoogleSignInOptions options;

	GoogleSignInClient(Context context, GoogleSignInOptions options) {
		this.context = context;
		this.options = options;
	}

	public Intent getSignInIntent() {
		return new Intent(context, GoogleSignInActivity.class).putExtra("request_email", options.requestEmail);
	}

	public Task<Void> signOut() {
		zbn.zbc(context).zbd();
		return Tasks.forResult(null);
	}
}
