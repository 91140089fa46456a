package com.games.gp.sdks.ads.net;

/**
 * The ad server's addresses, on the SDK server's root.
 */
public class URLConfig {
    // GMG 自家广告
    public static String getUrlGmaAd() {
        return com.games.gp.sdks.account.URLConfig.SERVER_ROOT + "game/getGmaAd";
    }
}
