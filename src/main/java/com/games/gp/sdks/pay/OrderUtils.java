/*
 * Requests a server order id for a purchase by posting its charge index, name and price to the
 * order URL from the current user implementation. The call runs on the calling thread, and the
 * action, when given, is called once with whether status 1 came back and the order id.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

/**
 * 唯一订单号的生成逻辑
 */
public class OrderUtils {
    public static void requestOrder(BuyInfo data, final Action2<Boolean, String> action) {
        String orderId = "";
        boolean res = false;
        try {
            JSONObject param = new JSONObject();
            param.put("chargeIndex" , data.chargeId);
            param.put("chargeName", data.chargeName);
            param.put("chargePrice", data.chargePrice);

            String ret = GPHttp.postString(GlobalHelper.getUserImpl().getOrderUrl(), "", param);
            Logger.e("下单:  ret=>" + ret);
            // An empty reply skips parsing. A status other than 1, or any exception, leaves res
            // false and orderId empty; a missing data block makes optJSONObject return null, so
            // the next call throws before res is set.
            if (!TextUtils.isEmpty(ret)) {
                JSONObject json = new JSONObject(ret);
                int status = json.optInt("status", 0);
                if (status == 1) {
                    orderId = json.optJSONObject("data").optString("lt_order_id", "");
                    Logger.e("下单:  orderId=>" + orderId );
                    res = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Logger.e("下单:  orderId 111=>" + orderId);
        if (action != null) {
            action.onResult(res, orderId);
        }
    }
}
