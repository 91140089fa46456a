package com.android.billingclient.api;

/** Stand-in for Play Billing's listener for a purchases query. */
public interface PurchasesResponseListener {
	void onQueryPurchasesResponse(BillingResult result, java.util.List<Purchase> purchases);
}
