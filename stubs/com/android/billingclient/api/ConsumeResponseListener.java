package com.android.billingclient.api;

/** Stand-in for Play Billing's listener for a consumption. */
public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult result, String purchaseToken);
}
