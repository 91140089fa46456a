/*
 * Logs purchase, login, ad-view and registration events to AppsFlyer through static helpers, each
 * building an optional parameter map and handing it to the shared AppsFlyerLib instance. Every
 * helper catches any Throwable and discards it, so a tracking failure never reaches the calling
 * game code.
 */
package com.games.gp.sdks;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerApi {

    /**
     * Revenue, payment type and order id go into the standard purchase keys; a null argument is
     * stored as a null map value.
     */
    public static void sendPayEvent(Double revenue, String payType, String orderId, String currency,
                                    Context ctx) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", revenue);
            eventValue.put("af_content_type", payType);
            eventValue.put("af_content_id", orderId);
            // The currency is passed through unchecked.
            eventValue.put("af_currency", currency);
            AppsFlyerLib.getInstance().logEvent(ctx, "af_purchase", eventValue);
        } catch (Throwable all) {

        }
    }


    public static void sendLoginEvent(Context ctx) {
        try {
            // Login carries no parameters, so a null map is passed instead of an empty one.
            AppsFlyerLib.getInstance().logEvent(ctx, "af_login", null);
        } catch (Throwable all) {
        }

    }


    public static void sendAdSuccEvent(Context ctx, String adType) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_adrev_ad_type", adType);
            AppsFlyerLib.getInstance().logEvent(ctx, "af_ad_view", eventValue);
        } catch (Throwable all) {

        }

    }


    public static void sendRegEvent(Context ctx) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // The registration method is always the fixed value "lt"; callers cannot supply
            // another.
            eventValue.put("af_registration_method", "lt");
            AppsFlyerLib.getInstance().logEvent(ctx, "af_complete_registration", eventValue);
        } catch (Throwable all) {

        }
    }


}
