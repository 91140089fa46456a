package com.google.android.gms.auth.api.signin;

import org.json.JSONObject;

/** Stand-in for Google sign-in's options (Google's sign-in service can't be had here): what the game asks for. */
public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

	/**
	 * Keeps only the email request; the SDK's options also carry scopes and token requests.
	 */
	final boolean requestEmail;

	GoogleSignInOptions(boolean requestEmail) {
		this.requestEmail = requestEmail;
	}

	public JSONObject toJson() throws Exception {
		return new JSONObject().put("email", requestEmail);
	}

	public static GoogleSignInOptions fromJson(JSONObject json) {
		return new GoogleSignInOptions(json.optBoolean("email"));
	}

	public static class Builder {
		private boolean requestEmail;

		public Builder(GoogleSignInOptions options) {
			requestEmail = options.requestEmail;
		}

		public Builder requestEmail() {
			requestEmail = true;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(requestEmail);
		}
	}
}
