/*
 * Static entry points that forward each ad call unchanged to the package-private Ads class. It
 * also keeps the object name set through setEventObjName in a public static field, which starts as
 * an empty string.
 */
package com.games.gp.sdks.ads;

public class AdHelper {

    public static void setEventObjName(String objName){
        UNITY_OBJECT_NAME = objName;
    }

    /**
     * Only setEventObjName writes this field in the code shown; readers elsewhere see whatever
     * name was set last.
     */
    public static String UNITY_OBJECT_NAME = "";

    public static void LoadAd(int pos , String adJsonArr){
        Ads.LoadAd(pos, adJsonArr);
    }

    public static void ShowAd(int pos , String adJson){
        Ads.ShowAd(pos, adJson);
    }

    public static void getAdConfig(String objName, String objFun){
        Ads.getAdConfig(objName, objFun);
    }

    public static boolean hasAdType(String channel , int strategy){
        return Ads.hasAdType(channel , strategy);
    }

    public static void hideBanner() {
        Ads.hideBanner();
    }

    public static boolean isBannerShown() {
        return Ads.isBannerShown();
    }

    public static int getBannerHeight(){
        return Ads.getBannerHeight();
    }

    public static String getDefaultAdConfig(){
        return Ads.getDefaultAdConfig();
    }

}
