/*
 * The game's player: id, nickname, registration time and info updates.
 */
package com.games.gp.sdks.inf;

public interface IGameUser {
	String getNickName();

	long getRegTime();

	String getUserId();

	boolean isUseAccount();

	String updateUserInfo(String key, String value);
}
