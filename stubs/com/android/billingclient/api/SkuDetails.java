package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Play Billing's older product details, built from their JSON. */
public class SkuDetails {
	private final JSONObject data;

	public SkuDetails(String json) throws JSONException {
		data = new JSONObject(json);
	}
}
