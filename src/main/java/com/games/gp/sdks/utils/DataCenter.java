package com.games.gp.sdks.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's preferences, and the values of its packed config (cha.chg).
 */
public class DataCenter {
	private static final String FILE = "gp_sdk_data";
	private static Boolean firstGame = null;

	private static SharedPreferences sp() {
		return GlobalHelper.getmCurrentActivity().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static String GetStringFromSp(String key, String def) {
		return sp().getString(key, def);
	}

	public static void SetStringToSp(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	public static int GetIntFromSp(String key, int def) {
		return sp().getInt(key, def);
	}

	public static void SetIntToSp(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}

	public static String GetStringFromConfig(String key, String def) {
		return GetStringFromConfig(GlobalHelper.getmCurrentActivity(), key, def);
	}

	public static String GetStringFromConfig(Context context, String key, String def) {
		Properties properties = Utils.getProperties(context);
		return properties == null ? def : properties.getProperty(key, def);
	}

	/** Product id to local price, as last stored. */
	public static HashMap<String, String> getChargeCache(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, ?> e : context.getSharedPreferences("charge_cache", Context.MODE_PRIVATE).getAll().entrySet()) {
			map.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return map;
	}

	/** Whether Firebase (and so its Remote Config, which GPHttp may wait for) runs in this app. */
	public static boolean isFcm(Context context) {
		return !FirebaseApp.getApps(context).isEmpty();
	}

	/** True in the first process run after install. */
	public static synchronized boolean isFirstGame() {
		if (firstGame == null) {
			firstGame = GetIntFromSp("__first_game__", 1) == 1;
			SetIntToSp("__first_game__", 0);
		}
		return firstGame;
	}
}
