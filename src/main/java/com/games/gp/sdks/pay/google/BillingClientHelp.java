/*
 * Wraps the Play Billing client for one activity. dealInit builds and connects the client, the
 * product queries fill skuDetailsMap, and purchase flows are launched from those product details.
 * Every purchase result arrives in the single listener installed by dealInit. That listener checks
 * the signature, then acknowledges a subscription or consumes a one-time product, and reports
 * through mPaymentCallback. The flow that launches a purchase sets mPaymentCallback and
 * mcurPayType, so a later flow overwrites both before an earlier result arrives. Most requests
 * pass through executeServiceRequest, which reconnects first when the service is marked
 * disconnected; dealInit must run before any other call because it creates mBillingClient.
 */
package com.games.gp.sdks.pay.google;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.pay.PaymentConfig;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 谷歌支付帮助类
 */

public class BillingClientHelp {
    /**
     * Stays null until dealInit builds it, and every request method dereferences it.
     */
    private BillingClient mBillingClient;
    private Activity mActivity;

    /**
     * Caches product details by product ID. Both querySkuDetailsAsync overloads fill it;
     * getSkuDetail, isSubsSku and the query methods read it so they can skip products already
     * known. Nothing here removes entries.
     */
    private HashMap<String, ProductDetails> skuDetailsMap = new HashMap<>();
    /**
     * The public key that verifyValidSignature passes to Security.verifyPurchase. The constructor
     * replaces the initial value.
     */
    private String BASE_64_ENCODED_PUBLIC_KEY = "";

    public BillingClientHelp(Activity act, String baseKey) {
        mActivity = act;
        BASE_64_ENCODED_PUBLIC_KEY = baseKey;
    }

    /**
     * Set to true only when setup finishes with OK, and set back to false when the service
     * disconnects. executeServiceRequest reads it to decide whether to reconnect first.
     */
    private boolean mIsServiceConnected = false;

    /**
     * Product type of the most recently launched flow: INAPP unless the product details say SUBS.
     * The purchase listener reads it to choose between acknowledging and consuming.
     */
    private String mcurPayType = "";


    /**
     * Null details fail at once with "detail null". Otherwise the callback is not called here: the
     * outcome is delivered later by the listener built in dealInit, through mPaymentCallback.
     */
    private void _initiatePurchaseFlow(ProductDetails productDetails, final Action2<Purchase, String> callback) {
        try {
            if (productDetails == null) {
                if (callback != null) {
                    callback.onResult(null, "detail null");
                }
                return;
            }
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    // The callback is stored just before launch, so the shared purchase listener
                    // reports to the caller of this flow and to no earlier one.
                    mPaymentCallback = callback;
                    BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                    productDetailsParamsBuilder.setProductDetails(productDetails);
                    mcurPayType = BillingClient.ProductType.INAPP;
                    if (BillingClient.ProductType.SUBS.equalsIgnoreCase(productDetails.getProductType())) {
                        mcurPayType = BillingClient.ProductType.SUBS;
                        // A subscription launch needs an offer token, and only the first listed
                        // offer is used. For example, with two offers the second can never be
                        // chosen through this path.
                        productDetailsParamsBuilder.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
                        Logger.i("setOfferToken 0 =" + productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
                    }
                    final ImmutableList productDetailsParamsList = ImmutableList.of(productDetailsParamsBuilder.build());
                    final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                    // The BillingResult returned by launchBillingFlow is not inspected. Success,
                    // cancellation and errors all surface through onPurchasesUpdated.
                    mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null, "ex: " + e.getMessage());
            }
        }
    }

    /**
     * Checks if subscriptions are supported for current client
     * <p>Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     * </p>
     */
    private boolean areSubscriptionsSupported() {
        try {
            BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            // A null result, and any exception caught below, both count as unsupported.
            if (null == billingResult) {
                return false;
            }
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Logger.i("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
            }
            return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void cacheSkuDetails(ProductDetails productDetails) {
    }


    /**
     * When connected, the runnable runs immediately on the caller's thread. Otherwise a connection
     * is started and the runnable runs from the setup callback whatever Boolean that callback
     * reports, so the request then meets whatever state setup left the client in.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time
            startServiceConnection(new Action<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * Reads the JSON stored under the product ID key through DataCenter and parses it as
     * SkuDetails. An empty stored value or a parse exception gives null.
     */
    private SkuDetails getCacheSku(String sku) {
        try {
            String jsonString = DataCenter.GetStringFromSp(sku, "");
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            return new SkuDetails(jsonString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * The callback receives true only for an OK setup and false for any other code. A later
     * disconnect only clears mIsServiceConnected and does not call the callback again.
     */
    private void startServiceConnection(final Action<Boolean> callback) {
        Logger.i("startServiceConnection >>");
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Logger.i("startServiceConnection >> onBillingServiceDisconnected");
                mIsServiceConnected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.i("startServiceConnection >> onBillingSetupFinished >> " + billingResult.getResponseCode());
                if (billingResult == null) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });
    }

    private Action2<Purchase, String> mPaymentCallback = null;

    /**
     * The callback receives null when the purchase is not PURCHASED (for example, pending), when
     * it is already acknowledged, or when the response is not OK. It receives the purchase only
     * after an OK acknowledgement, so callers cannot tell "already acknowledged" from a failure.
     */
    public void acknowledgePurchase(final Purchase purchase, final Action<Purchase> callback) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        if (purchase.isAcknowledged()) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }


        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (null != callback) {
                        callback.onResult(purchase);
                    }
                } else {
                    if (null != callback) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }


    /**
     * The listener gets the library's consume result directly. This method adds only the
     * connection check before the request.
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        Logger.i("consumeAsync >> " + purchaseToken);
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder consumeParamsBuilder = ConsumeParams.newBuilder();
                consumeParamsBuilder.setPurchaseToken(purchaseToken);
                mBillingClient.consumeAsync(consumeParamsBuilder.build(), listener);
            }
        });
    }

    /**
     * Must be called first. It creates mBillingClient with the single purchase listener, enables
     * pending purchases and connects, and the callback reports whether setup succeeded.
     */
    public void dealInit(final Action<Boolean> callback) {
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // A null or empty list, or any code other than OK, is reported as a failure, with
                // the response code in the message.
                if (purchases == null || purchases.size() == 0 || (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)) {
                    Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> null");
                    if (mPaymentCallback != null) {
                        mPaymentCallback.onResult(null, "purchases fail:" + billingResult.getResponseCode());
                    }
                    return;
                }

                Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> " + purchases.size());
                // Only the first purchase in the list is handled; any further entries are ignored.
                final Purchase purchase = purchases.get(0);
                // Verification comes before acknowledging or consuming, so a purchase that fails
                // the check is left untouched.
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Logger.i("verifyValidSignature Fail");
                    if (mPaymentCallback != null) {
                        mPaymentCallback.onResult(null, "local verify fail");
                    }
                    return;
                }
                Logger.i("purchase is  " + purchase.toString());

                // The type comes from the last launched flow, not from the purchase itself.
                // Subscriptions are acknowledged; other products are consumed, which lets the same
                // product be bought again.
                if (BillingClient.ProductType.SUBS.equalsIgnoreCase(mcurPayType)) {
                    Logger.i("订阅类型");
                    //订阅类型
                    acknowledgePurchase(purchase, new Action<Purchase>() {
                        @Override
                        public void onResult(Purchase value) {
                            if (mPaymentCallback != null) {
                                // value is null when acknowledgement was skipped or failed; the
                                // message is empty in both cases.
                                mPaymentCallback.onResult(value, "");
                            }
                        }
                    });
                } else {
                    Logger.i("普通计费点");
                    //普通计费点
                    consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Logger.i("consumeAsync >>  ok");
                                if (mPaymentCallback != null) {
                                    // The caller receives the purchase only after consumption
                                    // succeeds; a failed consume reports null with the code.
                                    mPaymentCallback.onResult(purchase, "");
                                }
                            } else {
                                Logger.i("consumeAsync >> " + billingResult.getResponseCode());
                                if (mPaymentCallback != null) {
                                    mPaymentCallback.onResult(null, "code: " + billingResult.getResponseCode());
                                }
                            }
                        }
                    });
                }
            }
        };

        // The listener is attached when the client is built. That makes it the only path by which
        // the launches in _initiatePurchaseFlow return a result.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(purchasesUpdatedListener).
                enablePendingPurchases().
                build();
        startServiceConnection(callback);
    }


    /**
     * Reads only the cache. It returns null for any product not yet loaded by a querySkuDetails
     * call.
     */
    protected ProductDetails getSkuDetail(String productId) {
        if (!skuDetailsMap.containsKey(productId)) {
            return null;
        }
        return skuDetailsMap.get(productId);
    }



    /**
     * Works only with details already cached, so run a product query first; an uncached sku ends
     * with "detail null". The launch itself goes through _initiatePurchaseFlow like other
     * purchases.
     */
    public void initiateMonthPurchaseFlow(final String sku, final String oldSku, final Action2<Purchase, String> callback) {
        try {
            final ProductDetails productDetailsNew = getSkuDetail(sku);
            if (productDetailsNew == null) {
                if (callback != null) {
                    callback.onResult(null, "detail null");
                }
                return;
            }
            Logger.i("initiatePurchaseFlow >> " + productDetailsNew.toString());
            Logger.i("oldSku >> " + oldSku);
            _initiatePurchaseFlow(productDetailsNew, callback);


        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null, "ex: " + e.getMessage());
            }
        }
    }

    /**
     * Queries the single product fresh, with its type chosen by isSub. It neither reads nor
     * updates skuDetailsMap and skips executeServiceRequest. Only emptiness of the returned list
     * is checked, not the response code; the first entry is launched, and any Throwable is
     * reported as "detail null".
     */
    public void initiatePurchaseFlow(final boolean isSub, final String productId, final Action2<Purchase, String> callback) {
        try {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                    ImmutableList.of(
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(productId)
                                                    .setProductType(isSub ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP).build()))
                            .build();

            mBillingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        public void onProductDetailsResponse(
                                BillingResult billingResult,
                                List<ProductDetails> productDetailsList) {
                            if (productDetailsList == null || productDetailsList.size() == 0) {
                                if (callback != null) {
                                    callback.onResult(null, "detail null");
                                }
                                return;
                            }
                            final ProductDetails productDetails = productDetailsList.get(0);
                            _initiatePurchaseFlow(productDetails, callback);
                        }
                    }
            );
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onResult(null, "detail null");
            }
        }
    }


    /**
     * Cached details decide by their product type. Otherwise the result is membership in the
     * monthly list: for example, an uncached "m1" listed in the monthly products gives true. A
     * null sku that is not cached throws inside the try and gives false.
     */
    public boolean isSubsSku(String sku) {
        try {
            ProductDetails skuDetails = getSkuDetail(sku);
            if (skuDetails == null) {
                // 月商品
                String[] arrayProducts = PaymentConfig.getAllMonthProducts();
                if (arrayProducts == null || arrayProducts.length == 0) {
                    return false;
                }
                for (int i = 0; i < arrayProducts.length; i++) {
                    if (sku.equals(arrayProducts[i])) {
                        return true;
                    }
                }
                return false;
            }
            return BillingClient.ProductType.SUBS.equals(skuDetails.getProductType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The callback receives the purchase list on OK, and null on any other code or on an exception
     * while building or sending the request.
     */
    public void queryPurchases(final String productType, final Action<List<Purchase>> callback) {
        executeServiceRequest(() -> {
            try {
                mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                .setProductType(productType)
                                .build(),
                        (billingResult, list) -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (null != callback) {
                                    callback.onResult(list);
                                }
                            } else {
                                if (null != callback) {
                                    callback.onResult(null);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                if (null != callback) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Runs the monthly products as one SUBS request and the normal products as one INAPP request.
     * It merges both results into one map for the callback.
     */
    public void querySkuDetails(final Action<HashMap<String, ProductDetails>> callback) {
        final boolean hasCallback = callback != null;
        final HashMap<String, ProductDetails> hashMap = new HashMap<>();

        final String[] arrayMonthProducts = PaymentConfig.getAllMonthProducts();
        final String[] arrayNormalProducts = PaymentConfig.getAllNormalProducts();

        // One latch count for each non-empty list. For example, monthly {"m1"} with normal {}
        // gives 1; with both lists empty the count is 0, so await returns at once and the callback
        // receives an empty map.
        int iTaskNum = (arrayMonthProducts.length > 0 ? 1 : 0) + (arrayNormalProducts.length > 0 ? 1 : 0);
        final CountDownLatch latch = new CountDownLatch(iTaskNum);

        // The wait runs on a pool thread so the caller is not blocked, and the callback runs on
        // that pool thread. Without a callback the queries still run and fill skuDetailsMap.
        if (hasCallback) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        latch.await();
                    } catch (Exception e) {
                    }
                    callback.onResult(hashMap);
                }
            });
        }

        if (arrayMonthProducts.length > 0) {
            // Each completed request adds its products and counts down once. The waiting task
            // fires only after every started request has answered.
            querySkuDetailsAsync(true, new ArrayList<String>(Arrays.asList(arrayMonthProducts)), value -> {
                hashMap.putAll(value);
                try {
                    latch.countDown();
                } catch (Exception e) {
                }
            });
        }
        if (arrayNormalProducts.length > 0) {
            querySkuDetailsAsync(false, new ArrayList<String>(Arrays.asList(arrayNormalProducts)), value -> {
                hashMap.putAll(value);
                try {
                    latch.countDown();
                } catch (Exception e) {
                }
            });
        }
    }

    /**
     * A cache hit is answered synchronously, before any connection check. Otherwise one product of
     * the type given by isSub is queried, and the callback receives null when nothing comes back.
     */
    public void querySkuDetailsAsync(final String productId, final boolean isSub, final Action<ProductDetails> callback) {
        Logger.i("querySkuDetailsAsync productId >> " + productId);
        ProductDetails productDetails = null;
        if (skuDetailsMap.containsKey(productId)) {
            productDetails = skuDetailsMap.get(productId);
        }
        if (productDetails != null) {
            if (callback != null) {
                callback.onResult(productDetails);
            }
            return;
        }

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

                if (isSub) {
                    productList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build());
                } else {
                    productList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());
                }

                params.setProductList(productList);

                // Build the QueryProductDetailsParams
                QueryProductDetailsParams queryProductDetailsParams = params.build();
                Logger.i("querySkuDetailsAsync >> run");
                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingResult == null) {
                            Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> null");
                        } else {
                            Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + billingResult.getResponseCode());
                        }

                        ProductDetails productDetails = null;
                        if (productDetailsList != null && productDetailsList.size() > 0) {
                            // Only the first returned entry is used, since exactly one product was
                            // requested; it is cached under the ID the server returned.
                            productDetails = productDetailsList.get(0);
                            if ( productDetails != null) {
                                Logger.i(productDetails.getProductId() + " >> " + productDetails.toString());
                                skuDetailsMap.put(productDetails.getProductId(), productDetails);
                                cacheSkuDetails(productDetails);
                            }

                        }

                        if (callback != null) {
                            callback.onResult(productDetails);
                        }
                    }
                });
            }
        });
    }

    /**
     * Cached products are copied into the result without a request. Only the rest are queried, all
     * with the single type given by isSub; with none left, the cached ones are answered at once.
     * Products the server does not return are absent from the map.
     */
    public void querySkuDetailsAsync(final boolean isSub, final List<String> products, final Action<HashMap<String, ProductDetails>> callback) {
        Logger.i("querySkuDetailsAsync isSub >> " + isSub);
        Logger.i("querySkuDetailsAsync products >> " + Arrays.deepToString(products.toArray()));
        final HashMap<String, ProductDetails> skuDetailsData = new HashMap<>();
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Splits the input into cached and uncached products. For example, {"a", "b"} with
                // "a" cached requests only "b"; the result holds "a", plus "b" if the server
                // returns it.
                List<String> requestProducts = new ArrayList<>();
                for (int i = 0; i < products.size(); i++) {
                    String tempProduct = products.get(i);
                    if (skuDetailsMap.containsKey(tempProduct)) {
                        ProductDetails productDetails = skuDetailsMap.get(tempProduct);
                        skuDetailsData.put(tempProduct, productDetails);
                    } else {
                        requestProducts.add(tempProduct);
                    }
                }
                // The library refuses an empty product list.
                if (requestProducts.isEmpty()) {
                    if (callback != null) {
                        callback.onResult(skuDetailsData);
                    }
                    return;
                }

                QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (String tempProduct : requestProducts) {
                    if (isSub) {
                        productList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(tempProduct)
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build());
                    } else {
                        productList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(tempProduct)
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build());
                    }
                }

                params.setProductList(productList);

                // Build the QueryProductDetailsParams
                QueryProductDetailsParams queryProductDetailsParams = params.build();
                Logger.i("querySkuDetailsAsync >> run");
                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingResult == null) {
                            Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> null");
                        } else {
                            Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + billingResult.getResponseCode());
                        }
                        // Each returned product goes into the shared cache and into this call's
                        // result, keyed by the ID the server returned. The callback receives the
                        // map whatever the response code.
                        if (productDetailsList != null && productDetailsList.size() > 0) {
                            for (int i = 0; i < productDetailsList.size(); i++) {
                                ProductDetails tempProductItem = productDetailsList.get(i);
                                Logger.i(tempProductItem.getProductId() + " >> " + tempProductItem.toString());
                                skuDetailsMap.put(tempProductItem.getProductId(), tempProductItem);
                                skuDetailsData.put(tempProductItem.getProductId(), tempProductItem);
                                cacheSkuDetails(tempProductItem);
                            }
                        }

                        if (callback != null) {
                            callback.onResult(skuDetailsData);
                        }
                    }
                });
            }
        });
    }

    /**
     * Delegates to Security.verifyPurchase with the key given to the constructor, and any
     * exception counts as a failed verification.
     */
    public boolean verifyValidSignature(String signedData, String signature) {
        Logger.i("verifyValidSignature");
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (Exception e) {
            Log.e("ContentValues", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

}
