package com.games.gp.sdks.pay;

import org.json.JSONObject;

/**
 * The outcome of a purchase flow; ext holds the purchase data the server check needs.
 */
public interface PayCallback {
    void OnFail(String goodsId, String msg);

    void OnSuccess(String goodsId, String orderId, JSONObject ext);
}
