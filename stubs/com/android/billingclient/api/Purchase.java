package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's purchase: the signed purchase data (JSON: orderId, productIds,
 * purchaseToken, purchaseState as in PurchaseState, acknowledged) and its signature.
 */
public class Purchase {
	public static final class PurchaseState {
		public static final int UNSPECIFIED_STATE = 0;
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;
	}

	private final String originalJson;
	private final String signature;
	private final JSONObject data;
	boolean acknowledged;

	public Purchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		data = new JSONObject(originalJson);
		acknowledged = data.optBoolean("acknowledged");
	}

	public int getPurchaseState() {
		// Gives the stored number unchanged. Play Billing maps a raw 4 to PENDING.
		return data.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
	}

	/**
	 * Reads only the productIds array. Play Billing falls back to a lone productId field.
	 */
	public List<String> getProducts() {
		List<String> ids = new ArrayList<String>();
		JSONArray array = data.optJSONArray("productIds");
		for (int i = 0; array != null && i < array.length(); i++) {
			ids.add(array.optString(i));
		}
		return ids;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getPurchaseToken() {
		return data.optString("purchaseToken");
	}

	public String getOrderId() {
		return data.optString("orderId");
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	@Override
	public String toString() {
		return "Purchase. Json: " + originalJson;
	}
}
