package com.games.gp.sdks.utils.internal;

import com.games.gp.sdks.inf.IConnect;

/**
 * No-op IConnect used when no real connection is supplied. Every lookup falls back to the caller's
 * default, and every result callback is ignored.
 */
public class DefConnect implements IConnect {
	/**
	 * <pre>
	 * <b>Description--功能介绍:</b>
	 * 	拉取游戏中的Key。
	 * </pre>
	 * 
	 * @see com.games.gp.sdks.inf.IConnect#getRemoteStringParam(java.lang.String, java.lang.String)
	 */
	@Override
	public String getRemoteStringParam(String key,
			String defaultValue) {
		// The key is never consulted, so callers always get exactly the default they passed in.
		return defaultValue;
	}

	/**
	 * <pre>
	 * <b>Description--功能介绍:</b>
	 * 	获取广告列表的结果
	 * </pre>
	 * 
	 * @see com.games.gp.sdks.inf.IConnect#onGotPacksList(java.lang.String)
	 */
	@Override
	public void onGotPacksList(String packsList) {
	}

	/**
	 * <pre>
	 * <b>Description--功能介绍:</b>
	 * 	登录回调
	 * </pre>
	 * 
	 * @see com.games.gp.sdks.inf.IConnect#onLoginResult(boolean)
	 */
	@Override
	public void onLoginResult(boolean isSucceed) {
	}

	/**
	 * <pre>
	 * <b>Description--功能介绍:</b>
	 * 	游戏注册回调
	 * </pre>
	 * 
	 * @see com.games.gp.sdks.inf.IConnect#onRegResult(boolean)
	 */
	@Override
	public void onRegResult(boolean isSucceed) {
	}
}
