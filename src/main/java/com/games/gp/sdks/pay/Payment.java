/*
 * Public static entry points for ordering and payment; each forwards its arguments unchanged to
 * the same-named method of the package-private PaymentAPI. InitPay has to run first, because
 * PaymentAPI registers the payment implementation there and the other calls find none before that.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;

/**
 * order and payment
 * 
 */
public class Payment {
    /**
     * init the payment.<br>
     * 
     * @param activity
     */
    public static void InitPay(Activity activity) {
        PaymentAPI.InitPay(activity);
    }

    /**
     * set the product list.<br>
     * 
     * @param normalProductArray
     *            : normal products id array
     * @param monthProductArray
     *            : month products id array
     */
    public static void setProducts(String[] normalProductArray, String[] monthProductArray) {
        PaymentAPI.setProducts(normalProductArray, monthProductArray);
    }

    /**
     * info is a JSON object describing one product, and callBack names the Unity object that
     * receives OnSuccess or OnFail.
     */
    public static void Buy(String info, boolean buyMonth, String callBack) {
        PaymentAPI.Buy(info, buyMonth, callBack);
    }

    /**
     * goodsInfo here is a JSON array of product objects, each treated as a monthly product.
     */
    public static void CheckMulMonthValidate(String goodsInfo, String callBack) {
        PaymentAPI.CheckMulMonthValidate(goodsInfo, callBack);
    }

    public static void GetChargesDetail(String goodsInfo, String callBack) {
        PaymentAPI.GetChargesDetail(goodsInfo, callBack);
    }

    public static void upgradeMonthCharge(String oldMonthGoodsInfo, String newMonthGoodsInfo, String callBack) {
        PaymentAPI.upgradeMonthCharge(oldMonthGoodsInfo, newMonthGoodsInfo, callBack);
    }

    public static String getChargeDetailImmediate(String productCode) {
        return PaymentAPI.getChargeDetailImmediate(productCode);
    }
}
