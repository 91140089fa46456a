package com.facebook;

/** Stand-in for the Facebook SDK's access token of the signed-in user. */
public class AccessToken {
	private static AccessToken current;

	private final String token;
	private final String applicationId;
	private final String userId;
	private final long expires;

	public AccessToken(String token, String applicationId, String userId, long expires) {
		this.token = token;
		this.applicationId = applicationId;
		this.userId = userId;
		this.expires = expires;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	/**
	 * Only this field changes; the Facebook SDK also caches the token and broadcasts the change.
	 */
	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getToken() {
		return token;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() > expires;
	}
}
