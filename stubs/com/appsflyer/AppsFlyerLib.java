package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (an attribution service that can't be reached here): it keeps the
 * key it was started with and prints and records each event; no attribution ever arrives.
 */
public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public String devKey;
	public boolean started;
	/** Each event logged, as "name {values}". */
	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
		devKey = key;
		return this;
	}

	public void start(Context context) {
		started = true;
		System.out.println("AppsFlyerLib.start(key \"" + devKey + "\")");
	}

	public void logEvent(Context context, String name, Map<String, Object> values) {
		events.add(name + " " + values);
		System.out.println("AppsFlyerLib.logEvent(" + name + ", " + values + ")");
	}
}
