package com.games.gp.sdks.ui.notice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One start-up notice as the server sends it: {"id","image","url","pay","payTime"}. pay < 0 shows
 * it to players who have not paid, 0 to all, > 0 to players who paid at least that much; payTime
 * is the number of days after registration before it shows. url is the page the notice opens.
 */
public class AdData {
    private int index;
    private int id;
    private String image = "";
    private String url = "";
    private int pay;
    private int payTime;

    public AdData() {
    }

    public AdData(int index, JSONObject json) {
        this.index = index;
        id = json.optInt("id");
        image = json.optString("image");
        url = json.optString("url");
        pay = json.optInt("pay");
        payTime = json.optInt("payTime");
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getPay() {
        return pay;
    }

    public int getPayTime() {
        return payTime;
    }

    /** The notices in the server's array form, which AdData(int, JSONObject) reads back. */
    public String adToJson(ArrayList<AdData> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (AdData data : list) {
                try {
                    array.put(new JSONObject().put("id", data.id).put("image", data.image).put("url", data.url)
                            .put("pay", data.pay).put("payTime", data.payTime));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }
}
