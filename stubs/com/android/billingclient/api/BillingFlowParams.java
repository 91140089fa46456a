package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's purchase flow request: the products (with an offer for a subscription). */
public class BillingFlowParams {
	final List<ProductDetailsParams> products;

	private BillingFlowParams(List<ProductDetailsParams> products) {
		this.products = products;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private List<ProductDetailsParams> products;

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> products) {
			this.products = products;
			return this;
		}

		/**
		 * Builds even with no products set; Play Billing's build throws when the product details
		 * list is missing or empty.
		 */
		public BillingFlowParams build() {
			return new BillingFlowParams(products);
		}
	}

	public static class ProductDetailsParams {
		final ProductDetails details;
		final String offerToken;

		private ProductDetailsParams(ProductDetails details, String offerToken) {
			this.details = details;
			this.offerToken = offerToken;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static class Builder {
			private ProductDetails details;
			private String offerToken;

			public Builder setProductDetails(ProductDetails details) {
				this.details = details;
				return this;
			}

			public Builder setOfferToken(String offerToken) {
				this.offerToken = offerToken;
				return this;
			}

			public ProductDetailsParams build() {
				return new ProductDetailsParams(details, offerToken);
			}
		}
	}
}
