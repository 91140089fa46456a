package com.games.gp.sdks.ui.mail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One mail as the server sends it ({"id","type","value","title","content"}), plus the read and
 * reward flags kept on the device. type: 1 back to the list, 2 reward (value goes to the game),
 * 3 browser, 4 web dialog, 5 store ("checkPkg;jumpPkg"), 9 open the app named by value.
 */
public class Mail {
    public String id = "";
    public int type;
    public String value = "";
    public String title = "";
    public String content = "";
    public int isRead;
    public int isReward;

    public Mail() {
    }

    /** Missing keys leave the defaults; a JSON with only "id" gives an unread text mail. */
    public Mail(JSONObject json) {
        id = json.optString("id");
        type = json.optInt("type");
        value = json.optString("value");
        title = json.optString("title");
        content = json.optString("content");
        isRead = json.optInt("isRead");
        isReward = json.optInt("isReward");
    }

    /** The mails as a JSON array that Mail(JSONObject) reads back; null gives "[]". */
    public String toJson(List<Mail> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Mail mail : list) {
                try {
                    array.put(new JSONObject().put("id", mail.id).put("type", mail.type)
                            .put("value", mail.value).put("title", mail.title)
                            .put("content", mail.content).put("isRead", mail.isRead)
                            .put("isReward", mail.isReward));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }
}
