package com.android.billingclient.api;

/** Stand-in for Play Billing's listener for the outcome of a purchase flow. */
public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult result, java.util.List<Purchase> purchases);
}
