/*
 * Bridges the payment base class to Google Play Billing through BillingClientHelp. Initialisation
 * creates the helper, connects it, loads product details, and then queries owned subscriptions and
 * one-time purchases. Verified subscriptions are acknowledged, and verified one-time purchases are
 * consumed and then handed to dealMissOrder as recovered orders. Buys and subscription upgrades
 * report through callbacks with an ext JSON built by getPayExt. A static purchaseMap keyed by
 * product id is filled by recovery and by successful buys, and doCheckMulMonthValidate reads it.
 */
package com.games.gp.sdks.pay.google;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.pay.BuyInfo;
import com.games.gp.sdks.pay.PayBase;
import com.games.gp.sdks.pay.PayCallback;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * purchaseMap is static, so it is shared by every instance and lives for the whole process;
 * nothing here removes entries, and a later purchase for the same product id replaces the earlier
 * one.
 */
public class GooglePay extends PayBase {

    /**
     * 已购买的订单，按商品id保存
     */
    private static final HashMap<String, Purchase> purchaseMap = new HashMap<>();


    /**
     * Stays null until dealInit runs; getChargeDetailImmediate, and doGetChargesDetailLogic
     * through it, use it without a null check, so dealInit must have run before they are called.
     */
    private BillingClientHelp mHelp = null;

    /**
     * 创建计费帮助对象并开始初始化
     */
    @Override
    protected void dealInit(Activity activity) {

        String googlePayId = DataCenter.GetStringFromConfig("googlePayId", "");
        Logger.i("GooglePay doInit");
        mHelp = new BillingClientHelp(activity, googlePayId);

        // mHelp is assigned before tryInit, because every callback started there reads it.
        tryInit();

    }


    /**
     * 开始初始化，成功后查询漏单
     */
    private void tryInit() {
        // The catch only covers exceptions thrown while the calls are being started; exceptions
        // raised inside callbacks that run after tryInit returns do not reach it.
        try {


            //bill服务初始化的回调
            mHelp.dealInit(inited -> {
                if (!inited) { //初始化失败
                    Logger.i("dealInit >> \u8ba1\u8d39\u521d\u59cb\u5316\u5931\u8d25");
                } else {
                    Logger.i("dealInit >> \u8ba1\u8d39\u521d\u59cb\u5316\u6210\u529f");
                    // Product details are loaded before either purchase query, so the consume
                    // callback can look up price data in data by product id. Both queries are
                    // started here, with no ordering between them.
                    mHelp.querySkuDetails(data -> {
                        Logger.i("dealInit >> \u6f0f\u5355\u67e5\u8be2");

                        //查询订阅产品漏单
                        mHelp.queryPurchases(BillingClient.ProductType.SUBS, purchases -> {

                            Logger.i("dealInit >> \u8ba2\u9605\u6f0f\u5355\u67e5\u8be2 >>> OnResult >>");
                            // A null or empty list means there is nothing to recover.
                            if (purchases == null || purchases.size() == 0) {
                                //不做处理
                                return;
                            }

                            for (int i = 0; i < purchases.size(); i++) {

                                Purchase purchase = purchases.get(i);
                                if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    // Only the first product id is used as the key, so a purchase
                                    // covering several products is stored under its first one.
                                    String productId = purchase.getProducts().get(0);
                                    Logger.i("\u8ba2\u9605\u5df2\u8d2d\u4e70:" + productId + ", " + purchase.getProducts().size());

                                    // The purchase is stored before its signature is checked, so a
                                    // purchase that fails verification still counts as owned in
                                    // doCheckMulMonthValidate.
                                    purchaseMap.put(productId, purchase);
                                    Logger.i("\u8ba2\u9605\u5df2\u8d2d\u4e70:" + purchase);
                                    //订阅订单，只确认
                                    if (!mHelp.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                        // Invalid purchase
                                        Logger.i("verifyValidSignature Fail");
                                    } else { //校验通过

                                        //确认订阅
                                        mHelp.acknowledgePurchase(purchase, it -> { });

                                    }
                                }
                            }
                        });


                        //查询普通产品漏单
                        mHelp.queryPurchases(BillingClient.ProductType.INAPP, purchases -> {
                            Logger.i("dealInit >> \u666e\u901a\u8ba1\u8d39\u70b9\u6f0f\u5355\u67e5\u8be2 >>> OnResult >>");
                            if (purchases == null || purchases.size() == 0) {
                                //不做处理
                                return;
                            }

                            for (int i = 0; i < purchases.size(); i++) {
                                Purchase purchase = purchases.get(i);
                                if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    String productId = purchase.getProducts().get(0);
                                    // One-time purchases go into the same map before verification
                                    // and stay there after they are consumed.
                                    purchaseMap.put(productId, purchase);
                                    Logger.i("\u666e\u901a\u5df2\u8d2d\u4e70:" + purchase);
                                    //普通订单，校验后消费
                                    if (!mHelp.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()))
                                    {
                                        // Invalid purchase
                                        Logger.i("verifyValidSignature Fail");
                                    } else
                                    {
                                        //try consume it
                                        mHelp.consumeAsync(purchase.getPurchaseToken(),
                                            (billingResult, purchaseToken) ->
                                            {
                                                // Only a consume that returns OK is passed on as a
                                                // recovered order; any other response code is logged
                                                // and the order is not reported.
                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                                {
                                                    Logger.i("consumeAsync >>  ok");
                                                    //check if it is miss call
                                                    ProductDetails skuInfo = null;
                                                    // skuInfo stays null when product details lack this
                                                    // id. getPayExt then throws inside its try while
                                                    // reading the product type, and returns ext holding
                                                    // only app_id, RESPONSE_CODE, INAPP_PURCHASE_DATA
                                                    // and INAPP_DATA_SIGNATURE.
                                                    if (data.containsKey(productId)) {
                                                        skuInfo = data.get(productId);
                                                    }

                                                    checkMissOrder(purchase, skuInfo);
                                                } else
                                                {
                                                    Logger.i("consumeAsync >> " + billingResult.getResponseCode());
                                                }
                                            });
                                    }
                                }
                            }
                        });
                    });
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 补单查询用处理，将漏单交给dealMissOrder处理
     *
     * @param purchase 原始包装对象
     * @param skuInfo  商品详细
     */
    private void checkMissOrder(Purchase purchase, ProductDetails skuInfo) {
        // The ext JSON and the first product id of the purchase are what dealMissOrder receives.
        JSONObject ext = getPayExt(purchase, skuInfo);
        dealMissOrder(purchase.getProducts().get(0), ext);
    }

    @Override
    protected void dealBuy(boolean isSubs, BuyInfo buyInfo) {

        // A null helper means dealInit has not run, so the buy fails at once without contacting
        // billing.
        if (mHelp == null) {
            if (buyInfo.callback != null) {
                buyInfo.callback.OnFail(buyInfo.chargeId, "\u521d\u59cb\u5316\u5931\u8d25");
            }
            return;
        }

        Logger.i(buyInfo.chargeId);
        mHelp.initiatePurchaseFlow(isSubs, buyInfo.chargeId, (purchase, msg) ->
        {
            // With no callback the result is dropped entirely, including the purchaseMap update
            // below, so such a purchase is not recorded here.
            if (buyInfo.callback == null)
            {
                return;
            }
            if (purchase == null)
            {
                buyInfo.callback.OnFail(buyInfo.chargeId, msg);
            } else
            {
                // The entry is keyed by the requested chargeId, not by the product list inside the
                // purchase.
                purchaseMap.put(buyInfo.chargeId, purchase);


                // Price data comes from the helper's cached details for chargeId; if none are
                // cached, getPayExt returns the partial ext described above.
                buyInfo.callback.OnSuccess(buyInfo.chargeId, purchase.getOrderId(),
                    getPayExt(purchase, mHelp.getSkuDetail(buyInfo.chargeId)));
            }
        });
    }

    @Override
    protected void doUpgradeMonthCharge(BuyInfo oldCharge, BuyInfo newCharge, PayCallback payCallback) {
        if (mHelp == null)
        {
            if (payCallback != null)
            {
                payCallback.OnFail(newCharge.chargeId, "\u521d\u59cb\u5316\u5931\u8d25");
            }
            return;
        }

        // The new product id is passed first and the old one second. On success the purchase is
        // stored under the new id, and the old id's entry is left in the map.
        mHelp.initiateMonthPurchaseFlow(newCharge.chargeId, oldCharge.chargeId, (purchase, msg) ->
        {
            if (payCallback == null)
            {
                return;
            }
            if (purchase == null)
            {
                payCallback.OnFail(newCharge.chargeId, msg);
            } else
            {
                purchaseMap.put(newCharge.chargeId, purchase);
                payCallback.OnSuccess(newCharge.chargeId, purchase.getOrderId(), getPayExt(purchase, mHelp.getSkuDetail(newCharge.chargeId)));
            }
        });
    }

    @Override
    public void doGetChargesDetailLogic(List<BuyInfo> buyInfoList, Action<String> action) {
        // Runs synchronously, so each product only shows details already cached. When
        // getChargeDetailImmediate returns null, org.json's put with a null value removes the key,
        // so that product is left out; a repeated chargeId overwrites the earlier entry.
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < buyInfoList.size(); i++)
        {
            BuyInfo buyInfo = buyInfoList.get(i);
            JSONObject detail = getChargeDetailImmediate(buyInfo.chargeIndex, buyInfo.chargeId);

            try
            {
                jsonObject.put(buyInfo.chargeId, detail);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        action.onResult(jsonObject.toString());
    }

    @Override
    public JSONObject getChargeDetailImmediate(int chargeIndex, String chargeID) {
        Logger.i("getChargeDetailImmediate: " + chargeID);
        // On a cache miss an async detail query is started with an empty callback and null is
        // returned now. A later call can succeed only if that query filled the helper's cache.
        ProductDetails skuInfo = mHelp.getSkuDetail(chargeID);
        if (skuInfo == null) {
            mHelp.querySkuDetailsAsync(chargeID, false, skuInfo1 -> {
            });
            return null;
        }

        return convertProductDetailToJson(chargeIndex, skuInfo);
    }

    @Override
    protected void doCheckMulMonthValidate(List<BuyInfo> inAppChargeList, Action<String> queryCallback) {
        // An empty result string stands for "no valid subscriptions" when billing was never
        // initialised.
        if (mHelp == null) {
            Logger.i("\u8ba1\u8d39\u6a21\u5757\u521d\u59cb\u5316\u5931\u8d25");
            queryCallback.onResult("");
            return;
        }

        // Collects the chargeIndex of every entry whose product has a PURCHASED order in
        // purchaseMap; null entries are skipped.
        List<Integer> checkList = new ArrayList<>();
        try {
            for (int i = 0; i < inAppChargeList.size(); i++) {
                BuyInfo buyInfo = inAppChargeList.get(i);
                if (buyInfo == null) {
                    continue;
                }

                //通过商品id获得对应的订单
                Purchase purchase = null;
                // The map holds only purchases seen in this process: those recovered at init and
                // those bought since.
                if (purchaseMap.containsKey(buyInfo.chargeId)) {
                    purchase = purchaseMap.get(buyInfo.chargeId);
                }

                //判断订单状态
                if (purchase != null
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Logger.i(purchase.toString());
                    checkList.add(buyInfo.chargeIndex);
                }
            }
        } catch (Exception e) {
            // After an exception queryCallback runs here with "" and then again in finally with
            // whatever was collected, so it can be called twice.
            queryCallback.onResult("");
            e.printStackTrace();
        } finally {
            // Indices are joined with "|", e.g. checkList [3, 7] gives "3|7", a single entry gives
            // "3", and no entries give "".
            StringBuilder res = new StringBuilder();
            for (int i = 0; i < checkList.size(); i++) {
                if (i == checkList.size() - 1) {
                    res.append(checkList.get(i));
                } else {
                    res.append(checkList.get(i)).append("|");
                }
            }

            queryCallback.onResult(res.toString());
        }
    }

    /**
     * 将商品详细转为json数据
     *
     * @param skuDetail 商品详细
     * @return json数据
     */
    private JSONObject convertProductDetailToJson(int chargeIndex, ProductDetails skuDetail) {


        // These defaults stay in the JSON when the product has no matching offer details.
        String currency = "-";
        long gmPrice = 0;
        String price = "";
        boolean isSubs = skuDetail.getProductType().equalsIgnoreCase(BillingClient.ProductType.SUBS);
        if (isSubs)
        {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = skuDetail.getSubscriptionOfferDetails();
            if (subscriptionOfferDetails != null)
            {
                if (subscriptionOfferDetails.size() > 0)
                {
                    // Only the first pricing phase of the first offer is read, whatever kind of
                    // phase that is.
                    ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails1 =
                        subscriptionOfferDetails.get(0);
                    ProductDetails.PricingPhases pricingPhases1 = subscriptionOfferDetails1.getPricingPhases();
                    List<ProductDetails.PricingPhase> pricingPhaseList1 = pricingPhases1.getPricingPhaseList();
                    ProductDetails.PricingPhase pricingPhase1 = pricingPhaseList1.get(0);
                    currency = pricingPhase1.getPriceCurrencyCode();
                    // Micros are millionths of the currency unit, e.g. 990000 means 0.99.
                    gmPrice = pricingPhase1.getPriceAmountMicros();  // *1000000 为真正的金额
                    price = pricingPhase1.getFormattedPrice(); // 带货币符号
                }
            }


        }else{
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetail.getOneTimePurchaseOfferDetails();
            if (oneTimePurchaseOfferDetails != null)
            {
                currency = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                gmPrice = oneTimePurchaseOfferDetails.getPriceAmountMicros();  // *1000000 为真正的金额
                price = oneTimePurchaseOfferDetails.getFormattedPrice(); // 带货币符号
            }
        }
        JSONObject data = new JSONObject();
        try {
            // cIndex echoes the caller's index so results can be matched back to the request.
            data.put("cIndex", chargeIndex);
            data.put("productId", skuDetail.getProductId());
            data.put("price_amount_micros", gmPrice);
            data.put("price_currency_code", currency);
            data.put("price", price);
            // is_sub is 1 or 0, using an exact match on the product type, while isSubs above
            // ignores case.
            data.put("is_sub", BillingClient.ProductType.SUBS.equals(skuDetail.getProductType()) ? 1 : 0);
            data.put("title", skuDetail.getTitle());
            data.put("description", skuDetail.getDescription());

        } catch (Exception el) {
            el.printStackTrace();
        }
        return data;
    }

    /**
     * 获得支付扩展数据
     *
     * @param purchase  订单对象
     * @param skuDetail 商品详细
     * @return json
     */
    private static JSONObject getPayExt(Purchase purchase, ProductDetails skuDetail) {

        // The local charge cache supplies the "price" field below, looked up by product id.
        HashMap<String, String> localPriceMap =
                DataCenter.getChargeCache(GlobalHelper.getmCurrentActivity());

        JSONObject ext = new JSONObject();
        try {
            ext.put("app_id", Utils.getAppId(GlobalHelper.getmCurrentActivity()));
            // RESPONSE_CODE carries the purchase state value, not a billing response code.
            ext.put("RESPONSE_CODE", purchase.getPurchaseState());
            ext.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
            ext.put("INAPP_DATA_SIGNATURE", purchase.getSignature());

            String currency = "-";
            long gmPrice = 0;

            // skuDetail must not be null; if it is, the exception is caught below and the fields
            // added so far are returned.
            boolean isSubs = skuDetail.getProductType().equalsIgnoreCase(BillingClient.ProductType.SUBS);
            if (isSubs)
            {
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = skuDetail.getSubscriptionOfferDetails();
                if (subscriptionOfferDetails != null)
                {
                    if (subscriptionOfferDetails.size() > 0)
                    {
                        ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails1 =
                            subscriptionOfferDetails.get(0);
                        ProductDetails.PricingPhases pricingPhases1 = subscriptionOfferDetails1.getPricingPhases();
                        List<ProductDetails.PricingPhase> pricingPhaseList1 = pricingPhases1.getPricingPhaseList();
                        ProductDetails.PricingPhase pricingPhase1 = pricingPhaseList1.get(0);
                        currency = pricingPhase1.getPriceCurrencyCode();
                        gmPrice = pricingPhase1.getPriceAmountMicros();  // *1000000 为真正的金额
                    }
                }
            }else{
                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetail.getOneTimePurchaseOfferDetails();
                if (oneTimePurchaseOfferDetails != null)
                {
                    currency = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                    gmPrice = oneTimePurchaseOfferDetails.getPriceAmountMicros();  // *1000000 为真正的金额
                }
            }

            ext.put("currency_symbol", currency);
            Logger.i("currency_symbol: " + currency);

            // Converts micros to units and formats them with two decimals, e.g. 3240000 gives
            // 3.24, which prints as "3.24". Locale.US keeps the decimal point a dot in every
            // device locale.
            float part = gmPrice / 1000000.0f;
            String partPrice = String.format(Locale.US, "%.2f", part); //一定是  3.24

            ext.put("currency_amount", partPrice);
            Logger.i("currency_amount: " + partPrice);

            // The product id comes from the product details, not from the purchase.
            String productId = skuDetail.getProductId();
            String chargeAmount;
            // The locally cached price for the product is used, or "0" when the cache has no entry
            // for it.
            if (localPriceMap.containsKey(productId)) {
                chargeAmount = localPriceMap.get(productId);
            } else {
                chargeAmount = "0";
            }

            ext.put("price", chargeAmount);
            Logger.i("price: " + chargeAmount);
        } catch (Exception el) {
            el.printStackTrace();
        }
        return ext;
    }

}//end class
