/*
 * Builds the flat JSON map of basic device and app parameters sent with requests: screen size,
 * whether Google Play is installed, language, a fixed sdkVer, the app id and the package name,
 * then any extras from the caller. Every value is stored as a string. Each field is filled in its
 * own try block, so a failing lookup is logged and skipped without losing the rest. Extras are
 * merged last, so a caller key equal to a built-in one, such as "language", replaces it.
 */
package com.games.gp.sdks.net;

import android.content.Context;
import android.util.DisplayMetrics;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.Utils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 独代参数
 */
public class AloneParams {

    private static String cid = "";

    /**
     * Never returns null; if every lookup fails the result is an empty object. other_params may be
     * null, and then only the built-in fields are returned.
     */
    public static JSONObject getBasicParams(JSONObject other_params) {
        Context mContext = GlobalHelper.getmCurrentActivity();
        JSONObject json = new JSONObject();

        try {
            DisplayMetrics displayMetrics = Sysgetter.getDisplayMetrics();
            json.put("screen_width", String.valueOf(displayMetrics.widthPixels));//参数加入：屏幕宽度
            json.put("screen_height", String.valueOf(displayMetrics.heightPixels));//参数加入：屏幕高度
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        try {
            if (Utils.isInstallGooglePlay(mContext)) {
                json.put("has_google_market", String.valueOf(1));//参数加入：是有google play服务
            } else {
                json.put("has_google_market", String.valueOf(0));//参数加入：是否是无google play服务
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        try {
            json.put("language", Locale.getDefault().getLanguage());//参数加入：设备国际化语言
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        try {
            json.put("sdkVer", "1");//参数加入：sdkVer
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        try {
            json.put("gameid", Utils.getAppId(mContext));//参数加入：gameid
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        try {
            json.put("package_name", mContext.getPackageName());//参数加入：包名
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        //other_params
        if (other_params != null) {
            // One try wraps the whole loop, so if reading one key throws, that key and every key
            // after it are left out while the earlier ones stay.
            try {
                Iterator<String> iterator = other_params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    json.put(key, other_params.getString(key));//参数加入： other_params的话，直接添加进来
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
        return json;
    }

}
