package com.android.billingclient.api;

/** Stand-in for Play Billing's listener for a product details query. */
public interface ProductDetailsResponseListener {
	void onProductDetailsResponse(BillingResult result, java.util.List<ProductDetails> products);
}
