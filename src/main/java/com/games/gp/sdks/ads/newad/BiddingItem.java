/*
 * Turns a JSON request string from the game into a request item. The item carries the channel, ad
 * type, app credentials, unit, banner side, an optional background colour, and an opaque revert
 * object that every reply to Unity echoes back.
 */
package com.games.gp.sdks.ads.newad;

import android.graphics.Color;
import android.text.TextUtils;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BiddingItem {
    public ChannelType plat;
    public PushType type;
    public String appId;
    public String appKey;
    public String appUnit;

    public int bgColor;
    public Boolean bottom;

    public JSONObject revert;

    /**
     * Missing keys fall back to optString's empty string, optInt's 0 and optBoolean's false; a
     * missing or non-object revert stays null. If data is not valid JSON, the exception is printed
     * and the method returns an item whose fields are all null with bgColor 0, without throwing.
     */
    public static BiddingItem parse(String data) {
        BiddingItem item = new BiddingItem();
        try {
            JSONObject json = new JSONObject(data);
            item.plat = ChannelType.paresType(json.optString("channel"));
            item.type = PushType.Parse(json.optInt("type"));
            item.appId = json.optString("appId");
            item.appKey = json.optString("appKey");
            item.appUnit = json.optString("unit");
            item.revert = json.optJSONObject("revert");
            item.bottom = json.optBoolean("bottom");

            String bgColorStr = json.optString("bgColor");
            if (TextUtils.isEmpty(bgColorStr)) {
                item.bgColor = -1;
            } else {
                try {
                    // Color.parseColor accepts the # form but not a 0x prefix, so "0xFF8800" is
                    // rewritten to "#FF8800", which parses to 0xFFFF8800. A colour string it
                    // cannot parse falls back to -1.
                    if (bgColorStr != null && bgColorStr.startsWith("0x")) {
                        bgColorStr = "#" + bgColorStr.substring(2);
                    }
                    item.bgColor = Color.parseColor(bgColorStr);
                } catch (Exception e) {
                    item.bgColor = -1;
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (item.revert == null) {
            Logger.i("revert empty: " + data);
        }
        return item;
    }
}
