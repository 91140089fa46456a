package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google Play Billing's client (the Play Store it talks to can't be had here). It sells
 * from a catalog (what the Play Console would list: -Dbilling.catalog=FILE, a JSON array of the
 * objects ProductDetails reads, or products a test puts in) and answers unpaid: each purchase flow
 * ends as cancelled by the player, unless a test has set the purchase the next flow returns.
 * Purchases held (from a flow that went through, or put in by a test) are answered to queries until
 * consumed. Answers arrive on the main thread, as the library's do.
 */
public class BillingClient {
	public static final class ProductType {
		public static final String INAPP = "inapp";
		public static final String SUBS = "subs";
	}

	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class FeatureType {
		public static final String SUBSCRIPTIONS = "subscriptions";
	}

	/** The store's products by id. */
	public static final Map<String, ProductDetails> catalog = new ConcurrentHashMap<String, ProductDetails>();
	/** The purchases held, by product type. */
	public static final Map<String, List<Purchase>> owned = new ConcurrentHashMap<String, List<Purchase>>();
	/** Set by a test only: the purchase the next flow returns, as if the player paid. */
	public static volatile Purchase nextPurchase;

	static {
		String file = System.getProperty("billing.catalog");
		try {
			JSONArray products = file == null ? new JSONArray()
					: new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			for (int i = 0; i < products.length(); i++) {
				ProductDetails p = new ProductDetails(products.getJSONObject(i).toString());
				catalog.put(p.getProductId(), p);
			}
		} catch (Exception e) {
			throw new IllegalStateException("billing catalog " + file, e);
		}
	}

	private final PurchasesUpdatedListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public static List<Purchase> owned(String productType) {
		List<Purchase> list = owned.get(productType);
		if (list == null) {
			list = Collections.synchronizedList(new ArrayList<Purchase>());
			owned.put(productType, list);
		}
		return list;
	}

	public void startConnection(BillingClientStateListener listener) {
		main.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
	}

	public BillingResult isFeatureSupported(String feature) {
		return new BillingResult(BillingResponseCode.OK);
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final ProductDetails product = params.products.get(0).details;
		final Purchase paid = nextPurchase;
		nextPurchase = null;
		main.post(() -> {
			if (paid == null) {
				listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
			} else {
				owned(product.getProductType()).add(paid);
				listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(paid));
			}
		});
		return new BillingResult(BillingResponseCode.OK);
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
		Purchase held = find(params.purchaseToken, false);
		if (held != null) {
			held.acknowledged = true;
		}
		main.post(() -> listener.onAcknowledgePurchaseResponse(answer(held)));
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
		Purchase held = find(params.purchaseToken, true);
		main.post(() -> listener.onConsumeResponse(answer(held), params.purchaseToken));
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
		List<Purchase> list = new ArrayList<Purchase>(owned(params.productType));
		main.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list));
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
		List<ProductDetails> found = new ArrayList<ProductDetails>();
		for (QueryProductDetailsParams.Product wanted : params.products) {
			ProductDetails p = catalog.get(wanted.productId);
			if (p != null && p.getProductType().equals(wanted.productType)) {
				found.add(p);
			}
		}
		main.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
	}

	private static Purchase find(String token, boolean remove) {
		for (List<Purchase> list : owned.values()) {
			synchronized (list) {
				for (Purchase p : list) {
					if (p.getPurchaseToken().equals(token)) {
						if (remove) {
							list.remove(p);
						}
						return p;
					}
				}
			}
		}
		return null;
	}

	private static BillingResult answer(Purchase held) {
		return new BillingResult(held != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
	}
}
