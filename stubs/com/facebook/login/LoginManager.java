package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's sign-in: it opens the stand-in sign-in screen for a result, and
 * the game hands that result to the callback manager registered here.
 */
public class LoginManager {
	public static final int LOGIN_REQUEST_CODE = 64206;
	private static final LoginManager instance = new LoginManager();
	private Set<String> permissions = new HashSet<String>();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				String userId = data == null ? null : data.getStringExtra("user_id");
				if (resultCode != Activity.RESULT_OK || userId == null) {
					callback.onCancel();
					return true;
				}
				// Makes up a token from the user id that stays valid for 60 days, where the SDK
				// receives one from Facebook.
				AccessToken token = new AccessToken("token-" + userId, "facebook-app", userId,
						System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
				AccessToken.setCurrentAccessToken(token);
				// Reports every requested permission as granted, unlike the SDK.
				callback.onSuccess(new LoginResult(token, permissions));
				return true;
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		this.permissions = new HashSet<String>(permissions);
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class), LOGIN_REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
