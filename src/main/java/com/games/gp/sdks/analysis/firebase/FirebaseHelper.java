/*
 * Public entry point for remote-config lookups, token fetching and crash keys. Each method
 * forwards straight to FirebaseRemoteConfigManager or FirebaseCrashHelper and returns that result
 * unchanged, so defaults, timing and callback behaviour are decided there.
 */
package com.games.gp.sdks.analysis.firebase;

import com.games.gp.sdks.inf.Action;

public class FirebaseHelper
{
	public static void checkUpdate()
	{
		FirebaseRemoteConfigManager.checkUpdate();
	}

	public static void waitRemoteConfig(Action<Boolean> callback)
	{
		FirebaseRemoteConfigManager.waitRemoteConfig(callback);
	}

	/**
	 * defValue is handed on as is. When it is returned instead of a fetched value depends on
	 * FirebaseRemoteConfigManager.
	 */
	public static boolean getRemoteBooleanParam(String key, boolean defValue)
	{
		return FirebaseRemoteConfigManager.getBoolean(key, defValue);
	}

	public static double getRemoteDoubleParam(String key, double defValue)
	{
		return FirebaseRemoteConfigManager.getDouble(key, defValue);
	}

	public static long getRemoteLongParam(String key, long defValue)
	{
		return FirebaseRemoteConfigManager.getLong(key, defValue);
	}

	public static String getRemoteStringParam(String key, String defValue)
	{
		return FirebaseRemoteConfigManager.getString(key, defValue);
	}

	public static void getToken(Action<String> callback)
	{
		FirebaseRemoteConfigManager.getToken(callback);
	}

	// 追加游戏游玩时长数据
	public static void appendGameTime()
	{
		FirebaseCrashHelper.appendGameTime();
	}

	/**
	 * Sets the Crashlytics user id only when the game user id is non-empty. This is the same step
	 * FirebaseCrashHelper.Init runs.
	 */
	public static void appendUID()
	{
		FirebaseCrashHelper.appendUID();
	}
}
