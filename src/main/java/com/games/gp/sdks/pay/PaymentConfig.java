/*
 * Holds the two product ID lists used for billing, one for monthly products and one for normal
 * products. Each getter returns a fresh array with null and empty entries dropped.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 谷歌支付商品
 */

public class PaymentConfig {
    /**
     * 普通商品
     */
    protected static String[] mAllNormalProducts = null;
    /**
     * 月时商品
     */
    protected static String[] mAllMonthProducts = null;

    public static String[] getAllMonthProducts() {
        return removeEmpty(mAllMonthProducts);
    }

    public static String[] getAllNormalProducts() {
        return removeEmpty(mAllNormalProducts);
    }

    /**
     * Never returns null. Example: {"a", "", null} gives {"a"}, and a null or empty input gives an
     * empty array, so callers can read length without a null check.
     */
    private static String[] removeEmpty(String[] strArrays) {
        ArrayList<String> list = new ArrayList<>();

        if (null != strArrays && strArrays.length > 0) {
            for (String value : strArrays) {
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
            return list.toArray(new String[0]);
        } else {
            return new String[]{};
        }
    }

}
