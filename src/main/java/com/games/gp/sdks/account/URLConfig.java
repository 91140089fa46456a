/*
 * Builds the server endpoint addresses used by the account code. Relative paths are fixed when the
 * class loads, built from private prefixes. Every getter joins a path to SERVER_ROOT, or to
 * LOG_SERVER_ROOT for the recharge log, at call time, so reassigning a root affects all later
 * calls. getFlag derives a short label from SERVER_ROOT that UserBiz puts in its preference file
 * names, which ties stored login records to the server root in use.
 */
package com.games.gp.sdks.account;

import android.text.TextUtils;

/**
 * 接口相关
 */
public class URLConfig {
    /**
     * Public and mutable. Paths are appended with no leading slash, so the root has to end with
     * one.
     */
    public static String SERVER_ROOT = "https://api.gamesvc.example/";
    /**
     * Among these getters, only getUrlAddRechargeLog reads it.
     */
    public static String LOG_SERVER_ROOT = "https://api.gamesvc.example/";

    private static String ACCOUNT_CONTROL = "user/";
    private static String BIG_BEAR_CONTROL = "bigbear/";

    /**
     * The path fields are public and non-final, so a caller may replace one, and the getters read
     * whatever value is current.
     */
    public static String URL_GET_LOG_INIT = BIG_BEAR_CONTROL + "getLogInit";

    public static String URL_GET_CDKEY_GOODS = BIG_BEAR_CONTROL + "getCDKey";
    public static String URL_GET_PACKS_LIST = "paramConfig/get";

    //user
    public static String URL_QUICK_REG = ACCOUNT_CONTROL + "quickReg";
    public static String URL_USER_LOGIN = ACCOUNT_CONTROL + "login";

    public static String URL_GET_MAIL_LIST = "game/getMailList";
    public static String URL_UPDATE_USER = "user/updateUser";
    public static String URL_GET_ALL_PARAM = "game/getAllParam";
    public static String URL_ADD_RECHARGE_LOG = BIG_BEAR_CONTROL + "addRechargeLog";

    public static String URL_UPLOAD_RANK_SCORE = "ranks/setRanks";
    /**
     * This is the same path as URL_COMMON_RANK_getRanks, and URL_UPLOAD_RANK_SCORE matches
     * URL_COMMON_RANK_setRanks, so both getter families reach the same endpoints.
     */
    public static String URL_GET_RANK_DATA = "ranks/getRanks";
    public static String URL_UPLOAD_USER_RANK_INFO = "ranks/uploadUserInfo";

    //公共pvp排行接口
    private static String COMMON_PVP_RANK_SCRIPT = "commonpvp/";
    public static String URL_COMMON_PVP_RANK_setArchive = COMMON_PVP_RANK_SCRIPT + "setArchive";
    public static String URL_COMMON_PVP_RANK_getArchive = COMMON_PVP_RANK_SCRIPT + "getArchive";
    public static String URL_COMMON_PVP_RANK_getRank = COMMON_PVP_RANK_SCRIPT + "getRank";
    public static String URL_COMMON_PVP_RANK_setRank = COMMON_PVP_RANK_SCRIPT + "setRank";
    public static String URL_COMMON_PVP_RANK_getPvpRival = COMMON_PVP_RANK_SCRIPT + "getRival";
    public static String URL_COMMON_PVP_RANK_getNearUsers = COMMON_PVP_RANK_SCRIPT + "getNearUsers";

    //公共rank接口
    private static String COMMON_RANK_SCRIPT = "ranks/";
    public static String URL_COMMON_RANK_setRanks = COMMON_RANK_SCRIPT + "setRanks";
    public static String URL_COMMON_RANK_getRanks = COMMON_RANK_SCRIPT + "getRanks";
    public static String URL_COMMON_RANK_getR = COMMON_RANK_SCRIPT + "getR";

    public static String URL_COMMON_PVP_RANK_commonInterface = COMMON_PVP_RANK_SCRIPT + "commonInterface";

    public static String URL_COMMON_PVP_FILTER = COMMON_PVP_RANK_SCRIPT + "filter";

    //arena接口
    private static String ARENA = "arena/";
    public static String URL_GET_ARENA_LIST = ARENA + "list";
    public static String URL_GET_ARENA_RIVAL = ARENA + "rival";
    public static String URL_SUB_ARENA_RESULT = ARENA + "result";

    /**
     * Empty means not yet derived. getActivityUrl fills it lazily.
     */
    private static String URL_NEW_ACTIVITY = "";

    public static String getUrlAddRechargeLog() {
        return LOG_SERVER_ROOT + URL_ADD_RECHARGE_LOG;
    }

    /**
     * This getter and the three after it use literal paths with no public field, so assigning a
     * field cannot change them.
     */
    public static String getUrlDelMail() {
        return SERVER_ROOT + "game/rmMail";
    }

    // 广告配置
    public static String getUrlPushData() {
        return SERVER_ROOT + "game/getPushData";
    }

    // 支付下单
    public static String getUrlOrder() {
        return SERVER_ROOT + "pay/createOrder";
    }

    // 支付校验
    public static String getUrlPaycheck() {
        return SERVER_ROOT + "pay/check";
    }

    public static String getUrlGetAllParam() {
        return SERVER_ROOT + URL_GET_ALL_PARAM;
    }

    public static String getUrlGetCdkeyGoods() {
        return SERVER_ROOT + URL_GET_CDKEY_GOODS;
    }

    public static String getUrlGetLogInit() {
        return SERVER_ROOT + URL_GET_LOG_INIT;
    }

    public static String getUrlGetMailList() {
        return SERVER_ROOT + URL_GET_MAIL_LIST;
    }

    public static String getUrlGetPacksList() {
        return SERVER_ROOT + URL_GET_PACKS_LIST;
    }

    public static String getUrlGetRankData() {
        return SERVER_ROOT + URL_GET_RANK_DATA;
    }

    public static String getUrlQuickReg() {
        return SERVER_ROOT + URL_QUICK_REG;
    }

    public static String getUrlUpdateUser() {
        return SERVER_ROOT + URL_UPDATE_USER;
    }

    public static String getUrlUploadRankScore() {
        return SERVER_ROOT + URL_UPLOAD_RANK_SCORE;
    }

    public static String getUrlUploadUserRankInfo() {
        return SERVER_ROOT + URL_UPLOAD_USER_RANK_INFO;
    }

    public static String getUrlUserLogin() {
        return SERVER_ROOT + URL_USER_LOGIN;
    }

    public static String getActivityUrl() {
        if (TextUtils.isEmpty(URL_NEW_ACTIVITY)) {
            String flag = SERVER_ROOT.substring(8, SERVER_ROOT.indexOf(".")).replace("api", "");
            // An empty flag selects us. Any other label, with api removed, is inserted after
            // gameh5.
            URL_NEW_ACTIVITY = "https://gameh5" + (TextUtils.isEmpty(flag) ? "us" : flag) + ".gamesvc.example/";
        }
        return URL_NEW_ACTIVITY;
    }

    /**
     * Passing null or an empty string makes the next getActivityUrl call derive the address again.
     */
    public static void setActivityUrl(String activityUrl) {
        URL_NEW_ACTIVITY = activityUrl;
    }

    public static String getFlag() {
        // Takes the host label after // up to and including the first dot, for example api. for
        // the default root. UserBiz appends this to its spv_ and splr_ file names, so changing
        // SERVER_ROOT switches which stored accounts are seen.
        int startIndex = SERVER_ROOT.indexOf("//") + "//".length();
        int endIndex = SERVER_ROOT.indexOf(".") + ".".length();
        return SERVER_ROOT.substring(startIndex, endIndex);
    }

    /**
     * The getters below use the commonpvp/ prefix, except getR100, getRanks and setRanks, which
     * use ranks/, and the arena getters, which use arena/.
     */
    public static String getURL_COMMON_PVP_Filter() {
        return SERVER_ROOT + URL_COMMON_PVP_FILTER;
    }

    public static String getURL_COMMON_PVP_RANK_commonInterface() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_commonInterface;
    }

    public static String getURL_COMMON_PVP_RANK_getArchive() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_getArchive;
    }

    public static String getURL_COMMON_PVP_RANK_getNearUsers() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_getNearUsers;
    }

    public static String getURL_COMMON_PVP_RANK_getPvpRival() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_getPvpRival;
    }

    public static String getURL_COMMON_PVP_RANK_getRank() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_getRank;
    }

    public static String getURL_COMMON_PVP_RANK_setArchive() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_setArchive;
    }

    public static String getURL_COMMON_PVP_RANK_setRank() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_setRank;
    }

    public static String getURL_COMMON_RANK_getR100() {
        return SERVER_ROOT + URL_COMMON_RANK_getR;
    }

    public static String getURL_COMMON_RANK_getRanks() {
        return SERVER_ROOT + URL_COMMON_RANK_getRanks;
    }

    public static String getURL_COMMON_RANK_setRanks() {
        return SERVER_ROOT + URL_COMMON_RANK_setRanks;
    }

    public static String getURL_GET_ARENA_List() {
        return SERVER_ROOT + URL_GET_ARENA_LIST;
    }

    public static String getURL_GET_ARENA_Rival() {
        return SERVER_ROOT + URL_GET_ARENA_RIVAL;
    }

    public static String getURL_SUB_ARENA_Result() {
        return SERVER_ROOT + URL_SUB_ARENA_RESULT;
    }

}
