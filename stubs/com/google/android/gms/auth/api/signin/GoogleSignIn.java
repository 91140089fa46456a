package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in's entry point (Google's sign-in service can't be had here): the
 * client, the last signed-in account (kept by zbn) and the account in a sign-in screen's result.
 */
public class GoogleSignIn {
	/** Google sign-in's status code for a sign-in the player cancelled. */
	static final int SIGN_IN_CANCELLED = 12501;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity, options);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return zbn.zbc(context).zba();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra("id");
		if (id == null) {
			return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
		}
		return Tasks.forResult(new GoogleSignInAccount(id, data.getStringExtra("email")));
	}
}
