package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (Google's servers can't be reached here): it records and prints
 * each event with its parameters instead of uploading it.
 */
public class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	/** Each event logged, as {name, parameters}, in order. */
	public static final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	/**
	 * Keeps any name as given; Firebase's own rule for event names (1 to 40 letters, digits or
	 * underscores, starting with a letter) goes unchecked here.
	 */
	public void logEvent(String name, Bundle params) {
		events.add(new Object[]{name, params});
		System.out.println("FirebaseAnalytics.logEvent(" + name + ", " + text(params) + ")");
	}

	private static String text(Object value) {
		if (value instanceof Bundle) {
			StringBuilder b = new StringBuilder("{");
			for (String key : ((Bundle) value).keySet()) {
				b.append(b.length() > 1 ? ", " : "").append(key).append('=').append(text(((Bundle) value).get(key)));
			}
			return b.append('}').toString();
		}
		if (value instanceof List) {
			List<String> items = new ArrayList<String>();
			for (Object item : (List<?>) value) {
				items.add(text(item));
			}
			return items.toString();
		}
		return String.valueOf(value);
	}

	public static class Param {
		public static final String AFFILIATION = "affiliation";
		public static final String CURRENCY = "currency";
		public static final String ITEMS = "items";
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_LIST_NAME = "item_list_name";
		public static final String ITEM_NAME = "item_name";
		public static final String PRICE = "price";
		public static final String QUANTITY = "quantity";
		public static final String VALUE = "value";
	}

	public static class Event {
		public static final String ADD_TO_CART = "add_to_cart";
		public static final String CAMPAIGN_DETAILS = "campaign_details";
		public static final String PURCHASE = "purchase";
		public static final String VIEW_SEARCH_RESULTS = "view_search_results";
	}
}
