/*
 * Builds small JSON bodies stamped with the ad version and posts them through GPHttp. Each method
 * returns the response text, or an empty string when building or posting throws. One eagerly
 * created instance is shared, and it serves three requests: fetching ad content, fetching ad
 * configuration, and reporting ad results to the logging endpoint.
 */
package com.games.gp.sdks.ads.net;

import android.text.TextUtils;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONObject;

public class ADNet {

    private static ADNet _instance = new ADNet();

    public static ADNet getInstance(){
        if ( _instance == null)
        {
            _instance = new ADNet();
        }
        return _instance;
    }

    private ADNet(){

    }

    /**
     * Sent as adversion in every request this class makes.
     */
    private String adVersion = "12";

    public String LoadGMGAd(boolean horizontal){
        try{
            JSONObject headerData = new JSONObject();
            headerData.put("adversion", adVersion);
            // The screen field is "1" when horizontal is true and "2" otherwise.
            headerData.put("screen", horizontal ? "1":"2");
            return GPHttp.postString(URLConfig.getUrlGmaAd(), "data", headerData);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike LoadGMGAd, this posts to the ad URL supplied by GlobalHelper's user implementation,
     * and passes an empty key.
     */
    public String LoadServerAdConfig(){
        try{
            JSONObject headerData = new JSONObject();
            headerData.put("adversion", adVersion);
            return GPHttp.postString(GlobalHelper.getUserImpl().getAdUrl(), "", headerData);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" at once when logging is off. Numbers are sent as strings: a Video result at pos 3
     * sends ad_type "1" and site "3". A null type throws inside the try and also yields "".
     */
    public String SendAdResult(String channel, PushType type, int pos, String err, String unit){
        if ( !Constants.isSendLog) return "";
        try{
            JSONObject args = new JSONObject();
            args.put("adversion", adVersion);
            args.put("token", "");
            args.put("type", channel);
            args.put("ad_type", "" + type.value);
            args.put("result", err);
            args.put("site", ""+pos);
            // The unit field is left out when unit is null or empty.
            if ( !TextUtils.isEmpty(unit)){
                args.put("unit", unit);
            }
            return GPHttp.postString(LogUrlConfig.URL_LOGGER, "", args);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
