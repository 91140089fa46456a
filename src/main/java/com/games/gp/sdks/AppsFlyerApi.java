package com.games.gp.sdks;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerApi {

    /**
     * Every method here swallows all Throwables, so a missing or failing AppsFlyer SDK never
     * reaches the caller and a lost event leaves no trace.
     */
    public static void sendPayEvent(Double conEventValue, String payType, String orderId, String priceMoney,
                                    Context ctx) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", conEventValue);
            eventValue.put("af_content_type", payType);
            eventValue.put("af_content_id", orderId);
            // priceMoney is passed through unchecked as the currency field.
            eventValue.put("af_currency", priceMoney);
            AppsFlyerLib.getInstance().logEvent(ctx, "af_purchase", eventValue);
        } catch (Throwable all) {

        }
    }


    public static void sendLoginEvent(Context ctx) {
        try {
            // Login carries no parameters, hence the null value map.
            AppsFlyerLib.getInstance().logEvent(ctx, "af_login", null);
        } catch (Throwable all) {
        }

    }


    public static void sendAdSuccEvent(Context ctx, String eventValue) {
        try {
            Map<String, Object> eventVal = new HashMap<String, Object>();
            eventVal.put("af_adrev_ad_type", eventValue);
            AppsFlyerLib.getInstance().logEvent(ctx, "af_ad_view", eventVal);
        } catch (Throwable all) {

        }

    }


    public static void sendRegEvent(Context ctx) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // The registration method is always the fixed string "lt".
            eventValue.put("af_registration_method", "lt");
            AppsFlyerLib.getInstance().logEvent(ctx, "af_complete_registration", eventValue);
        } catch (Throwable all) {

        }
    }


}
