package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's product details, read from a catalog entry: {"productId", "type"
 * ("inapp"|"subs"), "title", "description", "price_amount_micros", "price_currency_code",
 * "formatted_price"}. A one-time product has that one price; a subscription has one offer (token
 * "&lt;productId&gt;:offer") with that price as its one pricing phase.
 */
public class ProductDetails {
	private final JSONObject data;
	private final PricingPhase price;

	public ProductDetails(String json) throws JSONException {
		data = new JSONObject(json);
		price = new PricingPhase(data.getString("price_currency_code"), data.getLong("price_amount_micros"),
				data.getString("formatted_price"));
	}

	public String getProductId() {
		return data.optString("productId");
	}

	public String getProductType() {
		return data.optString("type");
	}

	public String getTitle() {
		return data.optString("title");
	}

	public String getDescription() {
		return data.optString("description");
	}

	public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
		if (!BillingClient.ProductType.SUBS.equals(getProductType())) {
			return null;
		}
		// Every subscription here gets exactly one offer with one pricing phase. In Play Billing,
		// a subscription can list several offers, each with several phases, such as a free trial
		// followed by a recurring price.
		return Collections.singletonList(new SubscriptionOfferDetails(getProductId() + ":offer", price));
	}

	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
		if (!BillingClient.ProductType.INAPP.equals(getProductType())) {
			return null;
		}
		return new OneTimePurchaseOfferDetails(price);
	}

	@Override
	public String toString() {
		return "ProductDetails{jsonString='" + data + "'}";
	}

	public static class PricingPhase {
		private final String currency;
		private final long micros;
		private final String formatted;

		PricingPhase(String currency, long micros, String formatted) {
			this.currency = currency;
			this.micros = micros;
			this.formatted = formatted;
		}

		public String getPriceCurrencyCode() {
			return currency;
		}

		public long getPriceAmountMicros() {
			return micros;
		}

		public String getFormattedPrice() {
			return formatted;
		}
	}

	public static class PricingPhases {
		private final List<PricingPhase> phases;

		PricingPhases(List<PricingPhase> phases) {
			this.phases = phases;
		}

		public List<PricingPhase> getPricingPhaseList() {
			return phases;
		}
	}

	public static class SubscriptionOfferDetails {
		private final String offerToken;
		private final PricingPhases phases;

		SubscriptionOfferDetails(String offerToken, PricingPhase price) {
			this.offerToken = offerToken;
			this.phases = new PricingPhases(Collections.singletonList(price));
		}

		public String getOfferToken() {
			return offerToken;
		}

		public PricingPhases getPricingPhases() {
			return phases;
		}
	}

	public static class OneTimePurchaseOfferDetails {
		private final PricingPhase price;

		OneTimePurchaseOfferDetails(PricingPhase price) {
			this.price = price;
		}

		public String getPriceCurrencyCode() {
			return price.getPriceCurrencyCode();
		}

		public long getPriceAmountMicros() {
			return price.getPriceAmountMicros();
		}

		public String getFormattedPrice() {
			return price.getFormattedPrice();
		}
	}
}
