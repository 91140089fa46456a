package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for Facebook's app events (Facebook's servers can't be reached here): it records and
 * prints each event, with its value to sum and parameters, instead of uploading it.
 */
public class AppEventsLogger {
	/** Each event logged, as "name value {parameters}", in order. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logPurchase(BigDecimal amount, Currency currency) {
		Bundle params = new Bundle();
		params.putString("fb_currency", currency.getCurrencyCode());
		record("fb_mobile_purchase", amount.doubleValue(), params);
	}

	public void logEvent(String name) {
		record(name, null, null);
	}

	public void logEvent(String name, Bundle params) {
		record(name, null, params);
	}

	public void logEvent(String name, double valueToSum) {
		record(name, valueToSum, null);
	}

	public void logEvent(String name, double valueToSum, Bundle params) {
		record(name, valueToSum, params);
	}

	private void record(String name, Double valueToSum, Bundle params) {
		StringBuilder b = new StringBuilder(name).append(' ').append(valueToSum).append(" {");
		if (params != null) {
			for (String key : params.keySet()) {
				b.append(b.charAt(b.length() - 1) == '{' ? "" : ", ").append(key).append('=').append(params.get(key));
			}
		}
		String event = b.append('}').toString();
		events.add(event);
		System.out.println("AppEventsLogger: " + event);
	}
}
