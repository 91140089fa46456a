/*
 * Connects Unity game calls to the payment implementation that InitPay registers under the type
 * "gp". Product descriptions arrive as JSON strings that parse turns into BuyInfo, and replies go
 * back through UnitySendMessage to the named object, calling OnSuccess or OnFail. Buy drives one
 * purchase: it opens a PayLogManager record, optionally asks the server for an order id, hands off
 * to PayBase, then has PayChecker verify a successful purchase and closes the record on the
 * verdict. forcePayCheck decides whether the game hears of success before or after verification,
 * and forceOrder selects server-side order creation and month-card checks.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PaymentAPI {
    /**
     * Supplies the PayBase that InitPay registers under "gp".
     */
    private static final PayPlatImpl mImpl = new PayPlatImpl();
    /**
     * Maps a pay type (BuyInfo.payType, "gp" unless the JSON says otherwise) to its
     * implementation; it stays empty until InitPay succeeds, so earlier calls end in "not impl" or
     * an empty reply.
     */
    private static HashMap<String, PayBase> payLogics = new HashMap<String, PayBase>();

    public static void Buy(String info, String callBack) {
        Buy(info, false, callBack);
    }

    /**
     * startSession runs before PayBase.Buy, so every later PayLogManager call of this purchase
     * (addRetStatus, startCheck, endCheck, endSession) updates the same tmp.log record.
     */
    public static void Buy(final String info, final boolean buyMonth, final String callBack) {
        final BuyInfo data = parse(info);
        // buyMonth overrides any "month" value from info.
        data.isMonth = buyMonth;
        final PayCallback payCallback = new PayCallback() {

            @Override
            public void OnFail(String goodsId, String msg) {
                // An empty order id makes wrapper take its failure branch.
                wrapper.onResult("", msg);
            }

            @Override
            public void OnSuccess(final String goodsId, final String orderId, final JSONObject cObject) {
                final Action2<String, String> wrapper_final = wrapper;
                // With forcePayCheck true the game is told only after server verification;
                // otherwise it is told at once and verification runs afterwards just for logs and
                // analytics.
                boolean mustcheck = GlobalHelper.getUserImpl().forcePayCheck();
                // With no receipt object, order id "1" and one particular channel id, success is
                // reported at once and the method returns, so no check or endSession follows and
                // the record stays in tmp.log until the next flush salvages it.
                if (cObject == null) {
                    if ("1".equals(orderId)) {
                        if ("9999999".equals(Utils.getChannelId(GlobalHelper.getmCurrentActivity()))) {
                            wrapper.onResult(orderId, "");
                            return;
                        }
                    }
                }
                if (!mustcheck) {
                    wrapper_final.onResult(orderId, "");
                }
                // "ck" is stamped on the calling thread; the check itself runs on the pool.
                PayLogManager.startCheck();
                FirebaseEventsHelper.SendEvent("Payment", "check");
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // cObject is extended in place with the order id from requestOrder (set
                        // only on the forceOrder path), the product code and two flags that both
                        // read "1" for a monthly product and "0" otherwise.
                        final JSONObject ext = cObject;
                        try {
                            Logger.i("OrderId == " + data.OrderId);
                            Logger.i("is_monthly == " + data.isMonth);
                            Logger.i("product_id == " + data.chargeId);
                            ext.put("lt_order_id", data.OrderId);
                            ext.put("product_id", data.chargeId);

                            if (data.isMonth == true) {
                                ext.put("month_status", "1");
                            } else {
                                ext.put("month_status", "0");
                            }
                            if (data.isMonth == true) {
                                ext.put("is_monthly", "1");
                            } else {
                                ext.put("is_monthly", "0");
                            }
                            Logger.i("ext == " + ext.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On the verdict the record gets endCheck first, the game is notified only
                        // in forcePayCheck mode, analytics and the app log follow, and endSession
                        // closes the record last.
                        PayChecker.doCheck(ext, new Action2<Boolean, String>() {
                            @Override
                            public void onResult(Boolean result_data, String msg) {
                                PayLogManager.endCheck(result_data, msg);
                                // Only here, in forcePayCheck mode, does the verdict decide what
                                // the game sees; in the other mode the game was already told at
                                // the top of OnSuccess.
                                if (mustcheck) {
                                    if (result_data) {
                                        wrapper_final.onResult(orderId, "");
                                    } else {
                                        wrapper_final.onResult("", msg);
                                    }
                                }

                                if (result_data) {
                                    FirebaseEventsHelper.SendEvent("Payment", "check_success");
                                    if (!TextUtils.isEmpty(orderId)) {
                                        if (data.isMonth) {
                                            // chargePrice is the string from parse, "0" when the
                                            // JSON had no price.
                                            FacebookHelper.logSubscribeEvent(orderId, Float.parseFloat(data.chargePrice));
                                        } else {
                                            FacebookHelper.logPurchaseEvent(Float.parseFloat(data.chargePrice));
                                        }
                                    }
                                } else {
                                    FirebaseEventsHelper.SendEvent("Payment", "check_fail");
                                }
                                JSONObject appLogObj = null;
                                try {
                                    // Copies ext through its string so that "result" and
                                    // "server_msg" do not go into ext; "-" is reported if the copy
                                    // fails.
                                    appLogObj = new JSONObject(ext.toString());
                                    appLogObj.put("result", result_data);
                                    if (!TextUtils.isEmpty(msg)) {
                                        appLogObj.put("server_msg", msg);
                                    }
                                } catch (Exception e) {

                                }
                                AppLog.reportSDKEvents("_PayCheck", appLogObj == null ? "-" : appLogObj.toString());
                                PayLogManager.endSession();
                            }
                        });
                    }
                });
            }

            // One place for both outcomes: a non-empty first argument is taken as the order id and
            // means success, an empty one means failure with msg as the reason.
            Action2<String, String> wrapper = new Action2<String, String>() {
                @Override
                public void onResult(String goodsId, String msg) {
                    if (!TextUtils.isEmpty(goodsId)) {
                        Logger.d("Buy OnSuccess productId=[" + data.chargeId + "], orderId=[" + goodsId + "]");
                        PayLogManager.addRetStatus(PayLogManager.PayResultCode.SUCCESS, goodsId);
                        FirebaseEventsHelper.SendEvent("Payment", "sucess");
                        // Unity receives the product code, not the order id.
                        UnityHelper.UnitySendMessage(callBack, "OnSuccess", data.chargeId);
                        AppLog.reportSDKEvents("_paySuccess", data.chargeId);
                    } else {
                        Logger.d("Buy OnFail " + data.chargeId + "__" + msg);
                        JSONObject Obj = new JSONObject();
                        try {
                            Obj.put("goodsId", data.chargeId);
                            Obj.put("msg", msg);
                        } catch (Exception e) {
                        }
                        PayLogManager.addRetStatus(PayLogManager.PayResultCode.OTHERS, msg);
                        PayLogManager.addError(msg);
                        // The failure branch closes the record itself; on success the record stays
                        // open for the verification path to close.
                        PayLogManager.endSession();
                        FirebaseEventsHelper.SendEvent("Payment", "fail");
                        // The failure payload is JSON such as {"goodsId":"<product
                        // code>","msg":"<reason>"}.
                        UnityHelper.UnitySendMessage(callBack, "OnFail", Obj.toString());
                        AppLog.reportSDKEvents("_payFail", data.chargeId);
                    }
                }
            };
        };
        // The PayBase implementation reports the purchase outcome through this callback.
        data.callback = payCallback;
        PayLogManager.startSession(GlobalHelper.getmCurrentActivity(), data.chargeIndex, data.chargeName, data.chargePrice, data.payType);
        FirebaseEventsHelper.SendEvent("Payment", "start");
        // In forceOrder mode a server order id is requested on a pool thread before buying; if
        // that fails the purchase fails with "order fail".
        boolean forceOrder = GlobalHelper.getUserImpl().forceOrder();
        Logger.i("forceOrder == " + forceOrder);
        if (forceOrder) {

            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    OrderUtils.requestOrder(data, new Action2<Boolean, String>() {
                        @Override
                        public void onResult(Boolean result, String str) {
                            if (result) {
                                // str is the server order id, later sent to the checker as
                                // lt_order_id.
                                data.OrderId = str;
                                PayBase payLogic = getPayLogic(data.payType);
                                if (payLogic == null) {
                                    payCallback.OnFail("", "not impl");
                                } else {
                                    payLogic.Buy(buyMonth, data);
                                }
                            } else {
                                payCallback.OnFail("", "order fail");
                            }
                        }
                    });
                }
            });
            // Stops here so the direct purchase below does not also start.
            return;
        }

        PayBase payLogic = getPayLogic(data.payType);
        if (payLogic == null) {
            payCallback.OnFail("", "not impl");
        } else {
            payLogic.Buy(buyMonth, data);
        }
    }

    /**
     * 月卡查询
     */
    public static void CheckMonthValidate(String goodsInfo, String callBack) {
        // Wraps a single product as a one-item monthly list; info that is not a JSON object gives
        // an empty list and the game gets OnFail.
        ArrayList<BuyInfo> details = new ArrayList<BuyInfo>();
        BuyInfo data = parse(goodsInfo);
        if (data != null) {
            data.isMonth = true;
            details.add(data);
        }
        CheckMonthsValidate(details, callBack);
    }

    /**
     * The game gets OnSuccess with the result string or OnFail with "" when it is empty; an empty
     * list or an unknown pay type fails at once, and only the first item's type picks the
     * implementation.
     */
    private static void CheckMonthsValidate(List<BuyInfo> goodsInfo, final String callBack) {
        Logger.e("CheckMonthValidate");
        Action<String> callback = new Action<String>() {
            @Override
            public void onResult(String result) {
                Logger.d("CheckMonthValidate onResult " + result);
                if (TextUtils.isEmpty(result)) {
                    UnityHelper.UnitySendMessage(callBack, "OnFail", "");
                    return;
                }
                UnityHelper.UnitySendMessage(callBack, "OnSuccess", result);
            }
        };
        if (goodsInfo == null || goodsInfo.size() == 0) {
            callback.onResult("");
            return;
        }
        PayBase payLogic = getPayLogic(goodsInfo.get(0).payType);
        if (payLogic == null) {
            callback.onResult("");
        } else {
            boolean forceOrder = GlobalHelper.getUserImpl().forceOrder();
            // In forceOrder mode only the first item is checked by the server, and a valid
            // subscription is reported as its cId, e.g. cId 3 gives "3".
            if (forceOrder) {

                try {
                    final JSONObject json = new JSONObject();
                    Logger.d("product_id  " + goodsInfo.get(0).chargeId);
                    json.put("product_id", goodsInfo.get(0).chargeId);
                    ThreadPool.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A Throwable from the check is only printed, so in that case the
                                // game receives no reply.
                                PayChecker.doCheckMonthStats(json, new Action2<Boolean, String>() {
                                    @Override
                                    public void onResult(Boolean atrue, String msg) {
                                        if (atrue) {
                                            callback.onResult("" + goodsInfo.get(0).chargeIndex);
                                        } else {
                                            callback.onResult("");
                                        }
                                    }
                                });
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult("");
                }
                return;
            }

            // Outside forceOrder mode the implementation checks the whole list.
            payLogic.CheckMulMonthValidate(goodsInfo, callback);
        }

    }

    /**
     * 月卡查询
     */
    public static void CheckMulMonthValidate(String info, String callBack) {
        // Parsing stops at the first element that is not an object, keeping the ones before it;
        // every entry is forced to monthly.
        ArrayList<BuyInfo> details = new ArrayList<BuyInfo>();
        try {
            JSONArray array = new JSONArray(info);
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                BuyInfo detail = parse(data.toString());
                if (detail != null) {
                    detail.isMonth = true;
                    details.add(detail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CheckMonthsValidate(details, callBack);
    }

    /**
     * 获取商品信息，json数组类型
     */
    public static void GetChargesDetail(String info, String callBack) {
        // Parses like CheckMulMonthValidate but leaves each item's "month" value as given, and
        // every reply in this method is OnSuccess, with "" when nothing parsed or no
        // implementation matches.
        ArrayList<BuyInfo> details = new ArrayList<BuyInfo>();
        try {
            JSONArray array = new JSONArray(info);
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                BuyInfo detail = parse(data.toString());
                if (detail != null) {
                    details.add(detail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Action<String> callback = new Action<String>() {
            @Override
            public void onResult(String result) {
                // Turns null, sent when no item parsed, into an empty string.
                if (result == null) {
                    result = "";
                }
                Logger.d("GetChargesDetail onresult " + result);
                UnityHelper.UnitySendMessage(callBack, "OnSuccess", result);
            }
        };
        if (details.size() == 0) {
            callback.onResult(null);
            return;
        }
        PayBase payLogic = getPayLogic(details.get(0).payType);
        if (payLogic == null) {
            callback.onResult("");
            return;
        }
        payLogic.doGetChargesDetail(details, callback);
    }

    /**
     * 初始化支付
     *
     * @param activity
     */
    public static void InitPay(Activity activity) {
        // Set first, as the base for each later record's "st".
        PayLogManager.gameStartTime = System.currentTimeMillis();
        boolean mustcheck = GlobalHelper.getUserImpl().forcePayCheck();
        try {
            // When getImpl gives null the method returns here, so nothing is registered and the
            // flushLogs call at the end is skipped too.
            PayBase impl = mImpl.getImpl();
            if (impl == null) {
                return;
            }

            // Each check the implementation asks for runs PayChecker.doCheck on the pool, passes
            // the verdict to the implementation's callback if one was given, and reports the
            // params plus result as _MissOrderCheck; no PayLogManager record is touched.
            impl.InitPay(activity, mustcheck, new MissOrderChecker() {
                @Override
                public void check(final JSONObject param, final Action2<Boolean, String> callback) {
                    ThreadPool.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            PayChecker.doCheck(param, new Action2<Boolean, String>() {
                                @Override
                                public void onResult(Boolean result_data, String msg) {
                                    if (callback != null) {
                                        callback.onResult(result_data, msg);
                                    }
                                    JSONObject appLogObj = null;
                                    try {
                                        appLogObj = new JSONObject(param.toString());

                                    } catch (Exception e) {
                                    }
                                    try {
                                        appLogObj.put("result", result_data);
                                        if (!TextUtils.isEmpty(msg)) {
                                            appLogObj.put("server_msg", msg);
                                        }
                                    } catch (Exception e) {
                                    }
                                    AppLog.reportSDKEvents("_MissOrderCheck", appLogObj.toString());
                                }

                            });

                        }
                    });

                }

            });

            // Registered only after InitPay on the implementation returned; a Throwable before
            // this leaves the map empty.
            payLogics.put("gp", impl);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The googlePayId setting is only checked here, and a missing one just produces an error
        // log.
        String pay_id = DataCenter.GetStringFromConfig("googlePayId", "");
        if(TextUtils.isEmpty(pay_id)){
            Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
        }
        PayChecker.flushLogs(true);
    }

    /**
     * Always asks the "gp" implementation, passing -1 as the index, and returns "" when it has no
     * detail for productCode.
     */
    public static String getChargeDetailImmediate(String productCode) {
        PayBase payBase = getPayLogic("gp");
        JSONObject object = payBase.getChargeDetailImmediate(-1, productCode);
        if (object == null) {
            return "";
        } else {
            return object.toString();
        }
    }

    /**
     * Returns null for an unknown type; callers turn that into "not impl" or an empty reply.
     */
    private static PayBase getPayLogic(String pay) {
        if (payLogics.containsKey(pay)) {
            return payLogics.get(pay);
        }
        return null;
    }

    /**
     * Maps type to payType (default "gp"), code to chargeId, name, price (default "0"), cId to
     * chargeIndex (default -1) and month == 1 to isMonth; {"code":"a","cId":3} gives type "gp",
     * price "0", index 3, not monthly. Returns null only when info is not a JSON object.
     */
    private static BuyInfo parse(String info) {
        BuyInfo data = null;
        try {
            JSONObject json = new JSONObject(info);
            data = new BuyInfo();
            data.payType = json.optString("type", "gp");
            data.chargeId = json.optString("code", "");
            data.chargeName = json.optString("name", "");
            data.chargePrice = json.optString("price", "0");
            data.chargeIndex = json.optInt("cId", -1);
            data.isMonth = json.optInt("month", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Stores both arrays in PaymentConfig's static fields as given, nulls included; the first two
     * logs print true when an array is null.
     */
    public static void setProducts(String[] normalProductArray, String[] monthProductArray) {
        PaymentConfig.mAllNormalProducts = normalProductArray;
        PaymentConfig.mAllMonthProducts = monthProductArray;
        Logger.i("mAllNormalProducts setProducts " + (PaymentConfig.mAllNormalProducts == null));
        Logger.i("mAllMonthProducts setProducts " + (PaymentConfig.mAllMonthProducts == null));
        if(PaymentConfig.mAllNormalProducts != null){
            Logger.i(Arrays.deepToString(PaymentConfig.mAllNormalProducts));
        }

        if(PaymentConfig.mAllMonthProducts != null){
            Logger.i(Arrays.deepToString(PaymentConfig.mAllMonthProducts));
        }
    }

    /**
     * Both products are treated as monthly and the new one's type picks the implementation; the
     * game is answered straight from the implementation's callback, with no log record or server
     * check.
     */
    public static void upgradeMonthCharge(String oldMonthGoodsInfo, String newMonthGoodsInfo, final String callBack) {
        final PayCallback callback = new PayCallback() {
            @Override
            public void OnFail(String goodsId, String msg) {
                Logger.d("UpGrade OnFail " + goodsId + "__" + msg);
                JSONObject failInfo = new JSONObject();
                try {
                    failInfo.put("goodsId", goodsId);
                    failInfo.put("msg", msg);
                } catch (Exception e) {

                }
                // The failure payload is JSON with goodsId and msg, as in Buy.
                UnityHelper.UnitySendMessage(callBack, "OnFail", failInfo.toString());
            }

            @Override
            public void OnSuccess(String goodsId, String orderId, JSONObject ext) {
                Logger.d("UpGrade OnSuccess " + goodsId);
                UnityHelper.UnitySendMessage(callBack, "OnSuccess", goodsId);
            }
        };

        BuyInfo oldMonthDetail = parse(oldMonthGoodsInfo);
        oldMonthDetail.isMonth = true;

        BuyInfo newMonthDetail = parse(newMonthGoodsInfo);
        newMonthDetail.isMonth = true;
        PayBase payLogic = getPayLogic(newMonthDetail.payType);
        if (payLogic == null) {
            callback.OnFail("", "not impl");
        } else {
            payLogic.upgradeMonthCharge(oldMonthDetail, newMonthDetail, callback);
        }
    }
}
