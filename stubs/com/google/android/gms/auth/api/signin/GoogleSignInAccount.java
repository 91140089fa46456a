/*
 * Holds an account's id and email; its JSON omits a null email.
 */
package com.google.android.gms.auth.api.signin;

import org.json.JSONObject;

/** Stand-in for a signed-in Google account (Google's sign-in service can't be had here). */
public class GoogleSignInAccount {
	private final String id;
	private final String email;

	GoogleSignInAccount(String id, String email) {
		this.id = id;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public JSONObject toJson() throws Exception {
		return new JSONObject().put("id", id).putOpt("email", email);
	}

	public static GoogleSignInAccount fromJson(JSONObject json) {
		return new GoogleSignInAccount(json.optString("id"), json.has("email") ? json.optString("email") : null);
	}
}
