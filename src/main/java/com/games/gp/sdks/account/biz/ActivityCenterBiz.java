/*
 * Keeps the latest activity list received as a JSON array and parses it into ActivityCenter
 * entries. It starts image downloads for entries that have an image URL. It forwards the raw list
 * to a Unity callback, wrapped as {"status":1,"data":[...]}. The callback name and the raw JSON
 * are static, so SetOnGotActivityDataCallback can be called before or after getActData: called
 * later, it replays the cached list at once; called earlier, getActData sends to it when data
 * arrives. getInstance lazily creates one shared instance, whose downloader is built from the
 * current activity.
 */
package com.games.gp.sdks.account.biz;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ImageDownloader;
import com.games.gp.sdks.account.models.ActivityCenter;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCenterBiz {
    private static ActivityCenterBiz instance = null;
    /**
     * Raw JSON text of the last non-empty array passed to getActData; null until then.
     */
    private static String activityCentersData = null;
    private static String onGotActDataCallbackName = null;
    private ImageDownloader downloader = null;
    /**
     * Entries kept from the last getActData call; set to null after a parse failure.
     */
    public ArrayList<ActivityCenter> activityCenters = null;
    public String iconUrl;
    public String iconPath;

    public ActivityCenterBiz(){
        downloader = new ImageDownloader(GlobalHelper.getmCurrentActivity());
    }

    public static void SetOnGotActivityDataCallback(final String callbackName) {
        onGotActDataCallbackName = callbackName;
        String datas = "";
        if(activityCentersData != null)
            datas = activityCentersData;
        // With no cached data, datas stays "" and new JSONArray("") throws, so the catch leaves
        // datas as "" and Unity receives an empty string.
        try {
            JSONObject obj = new JSONObject();
            obj.put("status", 1);
            obj.put("data", new JSONArray(datas));
            datas = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null is not equal to "", so this also sends before any data has been cached.
        if (!"".equals(activityCentersData)) {
            sendMessageToUnity(callbackName, datas);
        }

    }

    public static ActivityCenterBiz getInstance(){
        if(instance == null)
            instance = new ActivityCenterBiz();
        return instance;
    }
    /**
     * Messages go to the Unity object "SDKLinkUI". A null or empty method drops the message, and
     * a null payload is sent as "".
     */
    private static void sendMessageToUnity(String method, String message) {
        try {
            if (method == null || "".equals(method)) {
                return;
            }
            if (message == null) {
                message = "";
            }
            UnityPlayer.UnitySendMessage("SDKLinkUI" , method, message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void getActData(final JSONArray result) {
        try {
            // A null or empty array returns without caching or sending, so the previous list and
            // cached text stay as they were.
            if (result == null || result.length() <= 0) {
                return;
            }
            activityCentersData = result.toString();
            activityCenters = new ArrayList<ActivityCenter>(result.length());
            for(int i=0;i<result.length();i++){
                JSONObject obj = result.getJSONObject(i);
                ActivityCenter activityCenter = new ActivityCenter(obj);
                // Only an image of exactly "" is skipped; a missing image key leaves the URL null,
                // which passes this check and is kept.
                if(!"".equals(activityCenter.getImageUrl())) {
                    downloader.getPic(activityCenter.getImageUrl());
                    activityCenters.add(activityCenter);
                }

            }
        } catch (Exception e) {
            // On a parse error the list is dropped and nothing is sent, although
            // activityCentersData already holds the new text.
            e.printStackTrace();
            if (activityCenters != null) {
                activityCenters = null;
            }
            return;
        }
        try {
            String datas = "";
            // Builds the payload from the cached text rather than from result, so it matches what
            // a later SetOnGotActivityDataCallback would replay.
            datas = activityCentersData==null?"":activityCentersData;
            JSONObject obj = new JSONObject();
            obj.put("status", 1);
            obj.put("data", new JSONArray(datas));
            datas = obj.toString();
            sendMessageToUnity(onGotActDataCallbackName, datas);
        } catch (Throwable t) {
            try {
                sendMessageToUnity(onGotActDataCallbackName, "");
            } catch (Exception e) {
                e.printStackTrace();
                if (activityCenters != null) {
                    activityCenters = null;
                }
            }
        }
    }
}
