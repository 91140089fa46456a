package com.android.billingclient.api;

/** Stand-in for Play Billing's listener for the client's connection. */
public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult result);
	void onBillingServiceDisconnected();
}
