/*
 * Default IGameUser that reports no user: empty strings for nickname, user id and updateUserInfo,
 * zero registration time, and false for account use, keeping no state.
 */
package com.games.gp.sdks.utils.internal;

import com.games.gp.sdks.inf.IGameUser;

public class DefGameUser implements IGameUser {

	@Override
	public String getNickName() {
		return "";
	}

	@Override
	public long getRegTime() {
		return 0;
	}

	@Override
	public String getUserId() {
		return "";
	}

	@Override
	public boolean isUseAccount() {
		return false;
	}

	/**
	 * <pre>
	 * <b>Description--功能介绍:</b>
	 * 更新用户的自定义数据
	 * </pre>
	 * 
	 * @see com.games.gp.sdks.inf.IGameUser#updateUserInfo(java.lang.String, java.lang.String)
	 */
	@Override
	public String updateUserInfo(String key, String value) {
		return "";
	}

}
