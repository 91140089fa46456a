/*
 * Adapts the Google Play billing helper to the PayBase payment flow. Initialization builds a
 * BillingClientHelp from the configured key, then settles purchases that are already owned. Buy
 * and upgrade calls start a purchase flow and report the outcome through the caller's callback.
 * The query methods turn loaded SKU details or remembered purchases into JSON or pipe-joined
 * strings. purchaseMap is the shared state: recovered and newly bought purchases are written to
 * it, and validity checks read from it, so those checks see only purchases recorded earlier in
 * this process.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.Action2;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks._Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GooglePay extends PayBase {

    /**
     * Set in dealInit and null until then; dealBuy, doUpgradeMonthCharge and
     * doCheckMulMonthValidate treat null as an initialization failure.
     */
    private BillingClientHelp mHelp = null;
    /**
     * Last known purchase per SKU or charge id; a later purchase for the same id replaces the
     * earlier entry, and nothing here removes entries.
     */
    private HashMap<String, Purchase> purchaseMap = new HashMap<>();

    @Override
    protected void dealInit(Activity activity) {
        // Falls back to an empty string when the config has no googlePayId; the value is handed to
        // the helper without being checked here.
        String myGoogleKey = DataCenter.GetStringFromConfig("googlePayId", "");
        Logger.i("GooglePay doInit");
        mHelp = new BillingClientHelp(activity, myGoogleKey);
        // The setup and recovery steps are chained through callbacks, so their results can arrive
        // after dealInit has returned.
        tryInit();
    }

    /**
     * Initializes billing; once the SKU details are loaded, looks for purchases that were paid
     * but not yet delivered. Subscriptions are acknowledged, other items are consumed and then
     * reported as missed orders.
     */
    private void tryInit(){
        try {
            mHelp.dealInit(new Action<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    if(!aBoolean){
                        Logger.i("dealInit >> \u8ba1\u8d39\u521d\u59cb\u5316\u5931\u8d25");
                        return;
                    }
                    Logger.i("dealInit >> \u8ba1\u8d39\u521d\u59cb\u5316\u6210\u529f");
                    // SKU details are loaded before purchases are queried so the consume callback
                    // below can attach the matching detail when it reports a recovered order.
                    mHelp.querySkuDetails(new Action<HashMap<String, SkuDetails>>() {
                        @Override
                        public void onResult(final HashMap<String, SkuDetails> skus) {
                            Logger.i("dealInit >> \u6f0f\u5355\u67e5\u8be2");
                            mHelp.queryPurchases(new _Callback() {
                                @Override
                                public void OnResult(Object o) {
                                    Logger.i("dealInit >> \u6f0f\u5355\u67e5\u8be2 >>> OnResult >>" + o);
                                    List<Purchase> purchases = (List<Purchase>) o;
                                    if (purchases == null || purchases.size() == 0) {
                                        return;
                                    }

                                    for (int i = 0; i < purchases.size(); i++) {
                                        Purchase purchase = purchases.get(i);
                                        // State 1 is the billing library's PURCHASED state;
                                        // pending or unknown purchases are skipped and are not
                                        // remembered.
                                        if (purchase == null || purchase.getPurchaseState() != 1) {
                                            continue;
                                        }

                                        // Recorded before the signature check, so
                                        // doCheckMulMonthValidate still counts the purchase even
                                        // if verification fails.
                                        purchaseMap.put(purchase.getSku(),purchase);

                                        Logger.i("\u5df2\u8d2d\u4e70:" + purchase.toString());

                                        if (!mHelp.verifyValidSignature(purchase.getOriginalJson(),
                                                purchase.getSignature())) {
                                            Logger.i("verifyValidSignature Fail");
                                        } else {
                                            // Subscriptions are only acknowledged, so they stay
                                            // owned and are never reported as missed orders.
                                            if (mHelp.isSubsSku(purchase.getSku())) {
                                                mHelp.acknowledgePurchase(purchase, new Action<Purchase>() {
                                                    @Override
                                                    public void onResult(Purchase purchase) {
                                                    }
                                                });
                                            } else {
                                                // One-time items are consumed first, and the order
                                                // is reported only from the success branch, so a
                                                // failed consume delivers nothing here.
                                                mHelp.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                                                    @Override
                                                    public void onConsumeResponse(BillingResult billingResult, String s) {
                                                        Logger.i("\u6d88\u8d39\u6f0f\u5355\u7ed3\u679c:" + billingResult.getResponseCode()+", "+
                                                                billingResult.getDebugMessage()+", " +s);
                                                        // 0 is the billing library's OK response code.
                                                        if (billingResult.getResponseCode() ==0) {
                                                            SkuDetails detail = null;
                                                            // detail stays null when the SKU was not among the
                                                            // loaded details; getPayExt then stops at its first
                                                            // details call, leaving only the app id, state, data
                                                            // and signature.
                                                            if(skus.containsKey(purchase.getSku())){
                                                                detail = skus.get(purchase.getSku());
                                                            }
                                                            checkMissOrder(purchase,detail);
                                                        }
                                                    }
                                                });


                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }catch (Exception e){
            // Only exceptions thrown while the chain is being started are caught here; exceptions
            // inside later callbacks are outside this try.
            e.printStackTrace();
        }
    }

    /**
     * Builds the same payload as a live purchase and passes it, keyed by SKU, to the base class's
     * missed-order handling.
     */
    private void checkMissOrder(Purchase purchase,SkuDetails sku){
        JSONObject payExt = getPayExt(purchase,sku);
        dealMissOrder(purchase.getSku(),payExt);
    }

    @Override
    protected void dealBuy(boolean isMonth, final BuyInfo data) {
        // Fails immediately when dealInit has not run; the callback is optional.
        if (mHelp == null ) {
            if(data.callback!=null)
                data.callback.OnFail(data.chargeId, "\u521d\u59cb\u5316\u5931\u8d25");
            return;
        }
        Logger.i(data.chargeId);
        // The helper reports either a Purchase, or null together with a failure message in
        // result2.
        mHelp.initiatePurchaseFlow(isMonth, data.chargeId, new Action2<Purchase, String>() {
            @Override
            public void onResult(Purchase result1, String result2) {
                // With no callback the result is dropped entirely, including the purchaseMap
                // update.
                if (data.callback==null) {
                    return;
                }
                if(result1==null){
                    data.callback.OnFail(data.chargeId, result2);
                }else{
                    // Stored under the requested charge id so that later month-validity checks can
                    // find it.
                    purchaseMap.put(data.chargeId,result1);
                    data.callback.OnSuccess(data.chargeId, result1.getOrderId(),getPayExt(result1,mHelp.getSkuDetail(data.chargeId)));
                }

            }
        });
    }

    /**
     * Builds the purchase payload shared by live purchases, upgrades and recovered orders. All
     * fields are added inside one try in a fixed order, so an exception at any field returns an
     * object holding only the fields added before it.
     */
    private static JSONObject getPayExt(Purchase result1,SkuDetails details) {
        HashMap<String, String> chargeCache = DataCenter.getChargeCache(GlobalHelper.getmCurrentActivity());
        JSONObject object = new JSONObject();
        try {
            object.put("app_id",Utils.getAppId(GlobalHelper.getmCurrentActivity()));
            // Holds the purchase state, not a billing response code.
            object.put("RESPONSE_CODE",result1.getPurchaseState());
            object.put("INAPP_PURCHASE_DATA",result1.getOriginalJson());
            object.put("INAPP_DATA_SIGNATURE",result1.getSignature());

            String currency_symbol = details.getPriceCurrencyCode();
            object.put("currency_symbol",currency_symbol);
            Logger.i("currency_symbol: "+currency_symbol);

            // Converts micros to major units with two decimals; for example, 4990000 / 1000000f
            // gives "4.99". String.format uses the default locale, so the decimal separator may be
            // a comma.
            String currency_amount = String.format("%.2f", details.getPriceAmountMicros()/1000000f);
            object.put("currency_amount",currency_amount);
            Logger.i("currency_amount: "+currency_amount);

            // The game-side price comes from the charge cache, keyed by SKU, and defaults to "0"
            // when the SKU is not cached.
            String price = chargeCache.containsKey(result1.getSku()) ? chargeCache.get(result1.getSku()) : "0";
            object.put("price",price);
            Logger.i("price: "+price);
            object.put("sku_info",details.getOriginalJson());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void doUpgradeMonthCharge(BuyInfo oldCharge, final BuyInfo newCharge, final PayCallback callback) {
        if(mHelp==null){
            // Same early failure as dealBuy, reported against the new charge id.
            if(callback!=null) callback.OnFail(newCharge.chargeId,  "\u521d\u59cb\u5316\u5931\u8d25");
            return;
        }
        // The new charge id is passed first and the old one second.
        mHelp.initiateMonthPurchaseFlow(newCharge.chargeId, oldCharge.chargeId,new Action2<Purchase, String>() {
            @Override
            public void onResult(Purchase result1, String result2) {
                if (callback==null) {
                    return;
                }
                if(result1==null){
                    callback.OnFail(newCharge.chargeId, result2);
                }else{
                    // Stored under the new charge id; the entry for the old id stays in
                    // purchaseMap.
                    purchaseMap.put(newCharge.chargeId,result1);
                    callback.OnSuccess(newCharge.chargeId, result1.getOrderId(),getPayExt(result1,mHelp.getSkuDetail(newCharge.chargeId)));
                }
            }
        });
    }

    @Override
    public JSONObject getChargeDetailImmediate(int chargeIndex, String chargeId) {
        // Reads the SKU details loaded during init; charge ids that were not loaded yield null.
        SkuDetails skus = mHelp.getSkuDetail(chargeId);
        if (skus==null ) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("cIndex", chargeIndex);
            object.put("productId", skus.getSku());
            object.put("price_amount_micros", skus.getPriceAmountMicros());
            object.put("price_currency_code", skus.getPriceCurrencyCode());
            object.put("price", skus.getPrice());
            // is_sub is 1 for the "subs" type and 0 for any other type.
            object.put("is_sub", "subs".equals(skus.getType())? 1:0);
            object.put("title", skus.getTitle());
            object.put("description", skus.getDescription());
        } catch (Exception e) {
            e.printStackTrace();
            // A JSON error yields null rather than a partially filled object.
            return null;
        }
        return object;
    }

    @Override
    public boolean onHandleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false, so activity results are left for other handlers.
        return false;
    }

    @Override
    protected void doCheckMulMonthValidate(List<BuyInfo> lists, Action<String> action) {

        if (mHelp == null){
            Logger.i("\u8ba1\u8d39\u6a21\u5757\u521d\u59cb\u5316\u5931\u8d25");
            // An empty string means no charge is reported as valid.
            action.onResult("");
            return;
        }


        List<Integer> ret = new ArrayList<>();
        try {
            for (int i = 0; i < lists.size(); i++) {
                BuyInfo order = lists.get(i);
                if(order ==null)
                    continue;

                Purchase purchase = null;

                // Only purchases remembered in this process count, whether they were recovered at
                // init or bought since.
                if(purchaseMap.containsKey(order.chargeId)){
                    purchase = purchaseMap.get(order.chargeId);
                }

                // A PURCHASED entry marks the charge valid, and its chargeIndex, not its id, is
                // what gets collected.
                if(purchase!=null && purchase.getPurchaseState()==1){
                    Logger.i(purchase.toString());
                    ret.add(order.chargeIndex);
                }
            }
        }catch (Exception e){
            action.onResult("");
            e.printStackTrace();
            return;
        }finally {
            // Joins the collected indexes with "|"; for example, [2, 5, 7] gives "2|5|7", and an
            // empty list gives "".
            String retStr = "";
            for (int i = 0; i < ret.size(); i++) {
                if(i==ret.size()-1){
                    retStr+=ret.get(i);
                }else{
                    retStr+=ret.get(i)+"|";
                }
            }
            action.onResult(retStr);
        }
    }


    @Override
    public void doGetChargesDetailLogic(List<BuyInfo> list, _Callback callback) {
        // Maps each charge id to its detail JSON; ids without loaded details are left out, because
        // JSONObject.put with a null value removes the key.
        JSONObject object = new JSONObject();

        for (int i = 0; i < list.size(); i++) {
            BuyInfo charge = list.get(i);
            JSONObject detail = getChargeDetailImmediate(charge.chargeIndex, charge.chargeId);

            try {
                object.put(charge.chargeId, detail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The whole map is returned as a single JSON string.
        callback.OnResult(object.toString());
    }

}
