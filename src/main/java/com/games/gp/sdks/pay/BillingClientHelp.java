/*
 * Wraps a Google Play Billing client for one Activity: it connects, fetches product details,
 * launches purchases and subscription replacements, and finishes each purchase by consuming or
 * acknowledging it. dealInit must run first, because it builds mBillingClient and registers the
 * single purchase listener. Most other requests go through executeServiceRequest, which reconnects
 * first when mIsServiceConnected is false. Product details flow from querySkuDetailsAsync into the
 * in-memory skuDetailsMap and the DataCenter store, and getSkuDetail reads them back in that
 * order. The launch methods store their callback in mPaymentCallback, which the purchase listener
 * later calls with the verified, finished purchase, or with null and an error text.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchasesResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.Action2;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks._Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BillingClientHelp {
        private BillingClient mBillingClient;
        /**
         * Cache of SKU details keyed by SKU id, filled by both querySkuDetailsAsync overloads;
         * entries are put or overwritten but never removed within this instance.
         */
        private HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
        private Activity mActivity;
        /**
         * Public key passed to Security.verifyPurchase for each purchase the listener handles.
         */
        private String BASE_64_ENCODED_PUBLIC_KEY = "";
        /**
         * Becomes true only when a setup result is OK and goes back to false on disconnect;
         * executeServiceRequest reads it to decide between running a request at once or
         * reconnecting first.
         */
        private boolean mIsServiceConnected = false;
        /**
         * Set right before each launchBillingFlow call and read by the purchase listener; a later
         * launch replaces it, so only the most recent caller receives the purchase result.
         */
        private Action2<Purchase, String> mPaymentCallback = null;

        /**
         * Only stores the arguments; dealInit must run before any other method, since they all use
         * mBillingClient, which is created there.
         */
        public BillingClientHelp(Activity act, String publicKey) {
            mActivity = act;
            BASE_64_ENCODED_PUBLIC_KEY = publicKey;
        }

            /**
             * 初始化
             *
             * @param action
             */
            public void dealInit(final Action<Boolean> action) {
                // Builds the client with pending purchases enabled and one listener that handles
                // every purchase result for this instance; calling dealInit again replaces the
                // client and its listener.
                mBillingClient = BillingClient.newBuilder(mActivity)
                        .setListener(new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
                                // A null list is reported to the pending payment callback as a
                                // failure text that ends with the response code.
                                if(purchases == null)
                                {
                                    Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + responseCode.getResponseCode() + " >> null");
                                    if(mPaymentCallback != null)
                                    {
                                        mPaymentCallback.onResult(null, "purchases fail:" + responseCode.getResponseCode());
                                    }
                                }
                                else
                                {
                                    Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + responseCode.getResponseCode() + " >> " + purchases.size());
                                    // Only the first purchase in the list is handled; any further
                                    // entries are not looked at.
                                    final Purchase purchase = purchases.get(0);
                                    // The signature check runs before any consume or acknowledge,
                                    // so a purchase that fails it is neither finished nor passed
                                    // on as a success.
                                    if(!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                        Logger.i("verifyValidSignature Fail");
                                        if (mPaymentCallback != null) {
                                            mPaymentCallback.onResult(null, "local verify fail");
                                        }
                                        return;
                                    }

                                    // Subscriptions are acknowledged and kept; everything else is
                                    // consumed so the same item can be bought again.
                                    if(isSubsSku(purchase.getSku())) {
                                        // acknowledgePurchase yields null for pending, already
                                        // acknowledged or failed purchases, and that null reaches
                                        // mPaymentCallback with an empty message.
                                        acknowledgePurchase(purchase, new Action<Purchase>() {
                                            @Override
                                            public void onResult(Purchase data) {
                                                if (mPaymentCallback != null) {
                                                    mPaymentCallback.onResult(data, "");
                                                }
                                            }
                                        });
                                    }
                                    else
                                    {
                                        // On success the purchase captured above is handed on; the
                                        // consume response itself only supplies the result code.
                                        consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                                            @Override
                                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                                if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                                    if (mPaymentCallback != null) {
                                                        mPaymentCallback.onResult(purchase, "");
                                                    }
                                                }
                                                else
                                                {
                                                    if(mPaymentCallback != null) {
                                                        mPaymentCallback.onResult(null, "code: " + billingResult.getResponseCode());
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }).enablePendingPurchases().build();
                // The connection starts after the client is built; action receives true only when
                // setup returns OK.
                startServiceConnection(action);
            }


        /**
         * Acknowledges a subscription purchase: the callback gets the purchase only when the
         * acknowledge call returns OK, and gets null for a purchase not in PURCHASED state or
         * already acknowledged, without contacting the service. It calls mBillingClient directly
         * rather than through executeServiceRequest, so it relies on the connection already being
         * up, as it is inside the purchase listener.
         */
        public void acknowledgePurchase(final Purchase purchase, final Action<Purchase> callback) {
            // 非消耗型确认
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                //未支付成功
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }
            if (purchase.isAcknowledged())
            {
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (callback != null) {
                                    callback.onResult(purchase);
                                }
                                //处理成功
                            } else {
                                if (callback != null) {
                                    callback.onResult(null);
                                }
                            }
                        }
                    });
        }

        /**
         * Consumes by purchase token through executeServiceRequest; the caller's listener receives
         * the billing result unchanged.
         */
        public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
            Logger.i("consumeAsync >> " + purchaseToken);
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    ConsumeParams.Builder paramsBuilder = ConsumeParams.newBuilder();
                    paramsBuilder.setPurchaseToken(purchaseToken);
                    mBillingClient.consumeAsync(paramsBuilder.build(), listener);
                }
            });
        }




    /**
     * Because the runnable may run later from the setup callback instead of inside this call,
     * callers must not assume the request has started when this method returns.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            {
                // the request runs once the connection attempt finishes, whatever its outcome
                startServiceConnection(new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean data) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
            }
        }
    }

        /**
         * Each call registers a new state listener; the disconnect handler only clears the flag
         * and does not reconnect, so reconnection happens on the next executeServiceRequest.
         */
        private void startServiceConnection(final Action<Boolean> action) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Logger.i("startServiceConnection >> onBillingSetupFinished >> " + billingResult.getResponseCode());
                    if (billingResult == null) {
                        if (action != null) {
                            action.onResult(false);
                        }
                        return;
                    }
                    // Only an OK result sets mIsServiceConnected; any other code leaves the flag
                    // unchanged and reports false.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        mIsServiceConnected = true;
                        if (action != null) {
                            action.onResult(true);
                        }
                    } else {
                        if (action != null) {
                            action.onResult(false);
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Logger.i("startServiceConnection >> onBillingServiceDisconnected");
                    mIsServiceConnected = false;
                }
            });
        }

        /**
         * 支付
         *
         * @param isSubscription
         * @param goodeId
         * @param callback
         */
        public void initiatePurchaseFlow(final boolean isSubscription, final String goodeId, final Action2<Purchase, String> callback) {
            // Looks in memory and then in the DataCenter store; only when both miss is a network
            // query made, of type SUBS or INAPP according to isSubscription.
            SkuDetails detail = getSkuDetail(goodeId);
            if(detail == null)
            {
                final ArrayList<String> skuList = new ArrayList<>();
                skuList.add(goodeId);
                querySkuDetailsAsync(isSubscription ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP, skuList, new Action<HashMap<String, SkuDetails>>() {
                    @Override
                    public void onResult(HashMap<String, SkuDetails> data) {
                        // Reads again through getSkuDetail instead of using the returned map; the
                        // query has already added its results to skuDetailsMap, so a SKU the store
                        // did not return reaches _initiatePurchaseFlow as null and the caller gets
                        // "detail null".
                        _initiatePurchaseFlow(getSkuDetail(goodeId), callback);
                    }
                });
            }
            else
            {
                _initiatePurchaseFlow(detail, callback);
            }

        }

        /**
         * 订阅升级/降级：用新商品替换 oldSku 对应的订阅
         */
        public void initiateMonthPurchaseFlow(final String goodeId, final String oldSku, final Action2<Purchase, String> callback) {
            // Unlike initiatePurchaseFlow, no details query is made here; the new SKU must already
            // be in memory or in the store, or the caller gets "detail null".
            try {
                SkuDetails detail = getSkuDetail(goodeId);
                if (detail == null) {
                    if (callback != null) {
                        callback.onResult(null, "detail null");
                    }
                    return;
                }
                Logger.i("initiatePurchaseFlow >> " + detail.toString());
                Logger.i("oldSku >> " + oldSku);
                final SkuDetails sku = detail;
                executeServiceRequest(new Runnable() {
                    @Override
                    public void run() {
                        // oldToken stays empty when no owned subscription matches oldSku; with
                        // several matches the loop keeps the token of the last one.
                        String oldToken = "";
                        // The synchronous purchase query runs inside the service request, after
                        // any reconnection has finished.
                        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                        List<Purchase> purchasesList = purchasesResult.getPurchasesList();
                        if(purchasesList == null)
                        {
                            Logger.e("purchasesList");
                            // This callback is used without a null check, unlike the other exits
                            // of this method.
                            callback.onResult(null, "detail list null");
                            return;
                        }
                        for (Purchase purchase : purchasesList) {
                            if (purchase.getSku().equals(oldSku)) {
                                oldToken = purchase.getPurchaseToken();
                            }
                        }
                        // Assigned only after the purchase list has been read, so the early return
                        // above leaves the previous callback in place.
                        mPaymentCallback = callback;
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(sku)
                                .setOldSku(oldSku, oldToken)
                                // immediate replacement with time proration
                                .setReplaceSkusProrationMode(1)
                                .build();
                        // The result comes back later in the dealInit listener, which acknowledges
                        // the new purchase when its SKU is known to be a subscription.
                        mBillingClient.launchBillingFlow(mActivity, flowParams);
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
         * 验证证书
         *
         * @param signedData
         * @param signature
         * @return
         */
        public boolean verifyValidSignature(String signedData, String signature) {
            // Returns what Security.verifyPurchase decides for the stored key; any exception it
            // throws counts as an invalid signature.
            Logger.i("verifyValidSignature");
            try {
                return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
            } catch (Exception e) {
                Log.e("ContentValues", "Got an exception trying to validate a purchase: " + e);
                return false;
            }
        }


        /**
         * 异步提起商品id 详情（全部请求，不回调）
         *
         * @param skuType
         * @param skuList
         */
        private void querySkuDetailsAsync(final String skuType, final ArrayList<String> skuList) {
            Logger.i("querySkuDetailsAsync >> " + skuType + " >> " + Arrays.deepToString(skuList.toArray()));
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    SkuDetailsParams.Builder skuParam = SkuDetailsParams.newBuilder();
                    skuParam.setSkusList(skuList).setType(skuType);
                    Logger.i("querySkuDetailsAsync >> run");
                    mBillingClient.querySkuDetailsAsync(skuParam.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (billingResult == null) {
                                Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> null");
                            } else {
                                Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + billingResult.getResponseCode());
                            }
                            if (skuDetailsList != null && skuDetailsList.size() != 0) {
                                for (int j = 0; j < skuDetailsList.size(); j++) {
                                    SkuDetails detail = skuDetailsList.get(j);
                                    Logger.i(detail.getSku() + " >> " + detail.toString());
                                    skuDetailsMap.put(detail.getSku(), detail);
                                    cacheSkuDetails(detail);
                                }
                            }
                        }
                    });
                }
            });
        }


        /**
         * 异步提起商品id 详情
         *
         * @param skuType
         * @param skuList
         * @param callback
         */
        public void querySkuDetailsAsync(final String skuType, final ArrayList<String> skuList, final Action<HashMap<String, SkuDetails>> callback) {
            // Cached SKUs are served from skuDetailsMap without asking Play; only the rest is
            // requested. Example: skuList [a, b] with a cached gives requestList [b], and the
            // callback map holds a plus whatever detail comes back for b.
            Logger.i("querySkuDetailsAsync >> " + skuType + " >> " + Arrays.deepToString(skuList.toArray()));
            // A new map is made for each call and handed to the callback, so callers get only the
            // SKUs they asked for, not the whole cache.
            final HashMap<String, SkuDetails> map = new HashMap<>();
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    List<String> requestList = new ArrayList<>();
                    for (int i = 0; i < skuList.size(); i++) {
                        String sku = skuList.get(i);
                        if (skuDetailsMap.containsKey(sku)) {
                            SkuDetails skuDetails = skuDetailsMap.get(sku);
                            map.put(sku, skuDetails);
                        } else {
                            requestList.add(sku);
                        }
                    }

                    SkuDetailsParams.Builder skuParam = SkuDetailsParams.newBuilder();
                    // The request is still sent when requestList is empty because every SKU was
                    // cached; the callback then runs from that response.
                    skuParam.setSkusList(requestList).setType(skuType);
                    Logger.i("querySkuDetailsAsync >> run");
                    mBillingClient.querySkuDetailsAsync(skuParam.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (billingResult == null) {
                                Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> null");
                            } else {
                                Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + billingResult.getResponseCode());
                            }
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                for (int j = 0; j < skuDetailsList.size(); j++) {
                                    SkuDetails detail = skuDetailsList.get(j);
                                    Logger.i(detail.getSku() + " >> " + detail.toString());
                                    skuDetailsMap.put(detail.getSku(), detail);
                                    map.put(detail.getSku(), detail);
                                    cacheSkuDetails(detail);
                                }
                            }
                            // The callback runs after any response, error codes included, so a SKU
                            // missing from the map was neither cached nor returned.
                            if (callback != null) {
                                callback.onResult(map);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Loads details for every SKU that PaymentConfig lists, with subscriptions and one-time
         * products queried separately. With a callback, a pool thread waits on a latch of two
         * counts, one per product group, and passes on the merged map once both groups have
         * answered or were empty.
         */
        public void querySkuDetails(final Action<HashMap<String, SkuDetails>> callback)
        {
            // Without a callback the overload that skips the cache and has no callback is used,
            // and nothing waits on the latch.
            final boolean needCallback = callback != null;
            final HashMap<String, SkuDetails> map = new HashMap<>();
            final CountDownLatch latch = new CountDownLatch(2);
            if(needCallback) {
                // The wait happens on a ThreadPool thread so the caller is not blocked; the
                // callback therefore runs on that pool thread.
                ThreadPool.getThreadPool().execute(new Runnable() {
                    public void run() {
                        try {
                            // An interrupted wait falls through and delivers whatever the map
                            // holds at that moment.
                            latch.await();
                        } catch (Exception e) {
                        }
                        callback.onResult(map);
                    }
                });
            }

            String[] allMonthProducts = PaymentConfig.getAllMonthProducts();
            if(allMonthProducts != null && allMonthProducts.length > 0) {
                ArrayList<String> skuList = new ArrayList<>();
                for(int i =0; i < allMonthProducts.length; i++)
                {
                    skuList.add(allMonthProducts[i]);
                }
                if(needCallback) {
                    querySkuDetailsAsync(BillingClient.SkuType.SUBS, skuList, new Action<HashMap<String, SkuDetails>>() {
                        @Override
                        public void onResult(HashMap<String, SkuDetails> data) {
                            if(data == null)
                            {
                                return;
                            }
                            // Entries are merged before countDown, so once the latch opens the
                            // waiting thread sees both groups' entries.
                            map.putAll(data);
                            try
                            {
                                latch.countDown();
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    });
                }
                else
                {
                    querySkuDetailsAsync(BillingClient.SkuType.SUBS, skuList);
                }
            }
            else
            {
                // nothing to query, release this half of the latch
                latch.countDown();
            }
            // Same steps for one-time products, queried as INAPP.
            String[] allNormalProducts = PaymentConfig.getAllNormalProducts();
            if(allNormalProducts != null && allNormalProducts.length > 0) {
                ArrayList<String> skuList = new ArrayList<>();
                for(int i =0; i < allNormalProducts.length; i++)
                {
                    skuList.add(allNormalProducts[i]);
                }

                if(needCallback) {
                    querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList, new Action<HashMap<String, SkuDetails>>() {
                        @Override
                        public void onResult(HashMap<String, SkuDetails> data) {
                            if(data == null)
                            {
                                return;
                            }
                            map.putAll(data);
                            try
                            {
                                latch.countDown();
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    });
                }
                else
                {
                    querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList);
                }
            }
            else
            {
                // Releases the second count when no one-time products are configured.
                latch.countDown();
            }


        }


        /**
         * 从缓存里面提取goodeId 详情
         *
         * @param goodeId
         * @return
         */
        private SkuDetails getCacheSku(String goodeId) {
            // Rebuilds a SkuDetails from the JSON stored under the SKU id; a missing or empty
            // entry, or JSON the SkuDetails constructor rejects, gives null.
            try {
                String json = DataCenter.GetStringFromSp(goodeId, "");
                if (TextUtils.isEmpty(json)) {
                    return null;
                }
                SkuDetails skuDetails = new SkuDetails(json);
                return skuDetails;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * 缓存goodeId详情
         *
         * @param detail
         */
        private void cacheSkuDetails(SkuDetails detail) {
            if (detail == null) {
                return;
            }
            // Stores the original JSON under the bare SKU id, which getCacheSku reads back; a
            // later detail for the same SKU overwrites it.
            DataCenter.SetStringToSp(detail.getSku(), detail.getOriginalJson());
        }

        /**
         * 从Map 表里面提取goodeId 详情
         *
         * @param goodeId
         * @return
         */
        protected SkuDetails getSkuDetail(String goodeId) {
            // Memory first, then the persisted JSON; a persisted hit is not copied into
            // skuDetailsMap, so it is parsed again on each call.
            SkuDetails detail = null;
            if (skuDetailsMap.containsKey(goodeId)) {
                detail = skuDetailsMap.get(goodeId);
            }
            if (detail == null) {
                detail = getCacheSku(goodeId);
            }
            return detail;
        }

        /**
         * Decides by the detail's type when details exist, and otherwise by the configured
         * subscription list. Example: no details for "x" and month products ["x"] gives true; any
         * exception, such as a null goodeId reaching the fallback, gives false.
         */
        public boolean isSubsSku(String goodeId) {
            try
            {
                SkuDetails detail = getSkuDetail(goodeId);
                if(detail == null)
                {
                    String[] allMonthProducts = PaymentConfig.getAllMonthProducts();
                    if(allMonthProducts == null || allMonthProducts.length == 0)
                    {
                        return false;
                    }
                    for(int i=0; i < allMonthProducts.length; i++)
                    {
                        if(goodeId.equals(allMonthProducts[i]))
                        {
                            return true;
                        }
                    }
                    return false;
                }
                return BillingClient.SkuType.SUBS.equals(detail.getType());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }



    /**
     * Launch step shared with initiatePurchaseFlow; the callback is stored inside the runnable, so
     * it is set only once connected, right before the flow starts.
     */
    private void _initiatePurchaseFlow(final SkuDetails detail, final Action2<Purchase, String> callback ) {
        try {
            if (detail == null) {
                if (callback != null) {
                    callback.onResult(null, "detail null");
                }
                return;
            }
            Logger.i("initiatePurchaseFlow >> " + detail.toString());
            final SkuDetails sku = detail;
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    mPaymentCallback = callback;
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(sku)
                            .build();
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
     * 查询内购
     */
    public void queryPurchases(final _Callback callback) {
        // Collects in-app purchases and, where supported, subscription purchases into one list for
        // the callback; the callback receives null when the in-app query is not OK or anything
        // throws.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<Purchase> list = null;
                try
                {
                    Purchase.PurchasesResult purchaseResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    // Subscription results are appended only when their query is OK, so a failed
                    // subscription query still leaves the in-app purchases in the result.
                    if (areSubscriptionsSupported()) {
                        PurchasesResult subscriptionResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                        if (subscriptionResult != null && subscriptionResult.getPurchasesList() != null) {
                            Logger.i("Querying subscriptions result code: " + subscriptionResult.getResponseCode() + " res: " + subscriptionResult.getPurchasesList().size());
                        } else if (subscriptionResult != null) {
                            Logger.i("Querying subscriptions result code: " + subscriptionResult.getResponseCode() + " res: null");
                        } else {
                            Logger.i("Querying subscriptions result code: null");
                        }
                        if (subscriptionResult.getResponseCode() == BillingResponseCode.OK) {
                            // addAll changes the list held by purchaseResult, and that same list
                            // is later handed to the callback.
                            purchaseResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                        } else {
                            Logger.i("Got an error response trying to query subscription purchases");
                        }
                    } else if (purchaseResult.getResponseCode() == BillingResponseCode.OK) {
                        Logger.i("Skipped subscription purchases query since they are not supported");
                    } else {
                        Logger.i("queryPurchases() got an error response code: " + purchaseResult.getResponseCode());
                    }

                    // Success of the combined result depends on the in-app response code alone.
                    if (mBillingClient != null && purchaseResult.getResponseCode() == BillingResponseCode.OK) {
                        Logger.i("Query inventory was successful.");
                        list = purchaseResult.getPurchasesList();
                    } else {
                        Logger.i("Billing client was null or result code (" + purchaseResult.getResponseCode() + ") was bad - quitting");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // The finally block makes the callback run once for each run of this request,
                    // with null after an exception.
                    if(callback != null)
                    {
                        callback.OnResult(list);
                    }
                }
            }
        });
    }

    /**
     * Returns whether subscriptions of type {@link BillingClient.SkuType#SUBS}
     * are supported.
     *
     * @return true if subscriptions are supported.
     */
    private boolean areSubscriptionsSupported() {
        // A null result, a non-OK code or any exception all count as not supported.
        try
        {
            BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if(billingResult == null)
            {
                return false;
            }
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                Logger.i("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
            }
            return billingResult.getResponseCode() == BillingResponseCode.OK;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
