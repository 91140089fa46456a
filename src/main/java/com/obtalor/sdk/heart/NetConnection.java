/*
 * Builds the heartbeat payload from the three running totals converted to whole seconds, posts it
 * to the heart log URL, and then stores today's seconds as the last game time.
 */
package com.obtalor.sdk.heart;

import android.content.Context;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;

import org.json.JSONObject;

public class NetConnection {
    private static final long MILLIS_ONE_SECOND = 1000;

    /**
     * 心跳数据。
     * @param context
     * @param mMillis 毫秒数。
     * @return
     */
    static String heart(Context context, long mMillis, long curAppTimes, long todayTimes, long allTimes) {
        // Integer division truncates, e.g. 125999 ms becomes 125 s.
        long curSecs = curAppTimes / MILLIS_ONE_SECOND;
        long daySecs = todayTimes / MILLIS_ONE_SECOND;
        long allSecs = allTimes / MILLIS_ONE_SECOND;
        JSONObject jsonPostData = new JSONObject();

        try {
            jsonPostData.put("ct", curSecs);
            jsonPostData.put("dt", daySecs);
            jsonPostData.put("tt", allSecs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String result = GPHttp.postString(LogUrlConfig.URL_HEART, "", jsonPostData);
        try {
            // Saved after the post returns, whatever its result.
            GameTimeChecker.setLastGameTime(context, daySecs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
