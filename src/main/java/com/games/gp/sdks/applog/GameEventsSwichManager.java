/*
 * Holds the set of event categories the server has switched on; reportGameLog sends an event only
 * if its category is in this set, and an empty set blocks every category.
 */
package com.games.gp.sdks.applog;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONArray;

public class GameEventsSwichManager {

    private static HashSet<String> openLogs = new HashSet<>();

    public static boolean checkCanUpload(String category) {
        if (TextUtils.isEmpty(category)) {
            return false;
        } else if (openLogs == null || openLogs.size() == 0) {
            return false;
        } else {
            return openLogs.contains(category);
        }
    }


    public static void setEventSwitchs(JSONArray jsonArray) {

        if (jsonArray == null) {
            return;
        }

        try {
            // Entries only accumulate across calls, so a later list never turns off a category
            // already added. A failure partway through the array keeps the entries read before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                String event = jsonArray.getString(i);
                if (!TextUtils.isEmpty(event)) {
                    openLogs.add(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
