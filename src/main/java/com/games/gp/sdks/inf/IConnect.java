/*
 * Game-side hooks for remote string parameters, pack-list arrival, and login and registration
 * results.
 */
package com.games.gp.sdks.inf;

public interface IConnect {
	String getRemoteStringParam(String key, String defaultValue);

	void onGotPacksList(String packsList);

	void onLoginResult(boolean isSucceed);

	void onRegResult(boolean isSucceed);
}
