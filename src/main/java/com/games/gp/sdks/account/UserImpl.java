/*
 * Implements the SDK's user and game-user interfaces, mostly by handing calls to business helpers
 * such as PlaneBiz, MailBiz, UserBiz and URLConfig, with a few methods carrying their own logic.
 * Login attempts are controlled by two static fields shared by every instance: one blocks a new
 * attempt while another is running, and the other counts attempts made while the network is up. A
 * nickname update goes to the server first, and the reply decides whether the locally saved login
 * record is rewritten. Activity-center display checks the loaded list on the caller's thread, then
 * opens a dialog or web page on the UI thread.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.inf.SDKCallbackInf;
import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.net.HostHelper;
import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.ui.mail.MailCloseListener;
import com.games.gp.sdks.user.SDKCallbacks;
import com.games.gp.sdks.user.common.PlaneBiz;
import com.games.gp.sdks.user.mail.MailBiz;
import com.games.gp.sdks.user.notice.GameAdBiz;
import com.games.gp.sdks.utils.EncryptUtil;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;
import com.games.gp.sdks.account.biz.ActivityCenterBiz;
import com.games.gp.sdks.account.models.ActivityCenter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UserImpl implements IUser, IGameUser {
    /**
     * Set before any login work starts and cleared on each return that follows, so a second
     * userLogin call made meanwhile returns true without trying.
     */
    private static boolean isLoggingIn = false;
    /**
     * Counts only attempts started while the network is up; nothing in this class resets it, so
     * the retry budget lasts for the whole process.
     */
    private static int tryLoginTimes = 0;
    public boolean forceLogin(){
        return false;
    }

    /**
     * The activity URL comes from UrlUtils using the activity-URL config; data is turned into a
     * string (a null becomes "null") and encrypted, while id is sent unchanged.
     */
    public void activityPage(final String data, final String id){
        String webUrl = UrlUtils.getInstance(GlobalHelper.getmCurrentActivity()).getUrlConfig(URLConfig.getActivityUrl());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", EncryptUtil.encrypt(String.valueOf(data)));
        params.put("id",id);
        UIHelper.showWebViewByDialog(webUrl, params);
    }

    public void checkHost(Action<Boolean> checkHostAction){
        // 节点选择由 HostHelper 完成
        HostHelper.trySelectNode(checkHostAction);
    }

    public String delMail(String mailIds){
        return PlaneBiz.getInstance().delMails(mailIds);
    }

    /**
     * Rewrites the saved nickname only when the server reply has a positive status, e.g.
     * {"status":1}; a reply with {"status":0}, with no status, or that is not JSON leaves the
     * stored record unchanged, and parse errors are printed and swallowed.
     */
    private static void synLocalNickname(String reply, String nickName) {
        try {
            JSONObject jRet = new JSONObject(reply);
            if (!jRet.has("status")) {
                return;
            }

            int status = jRet.getInt("status");
            if (status <= 0) {
                return;
            }

            // Prefers the in-memory current account and falls back to the last saved login record;
            // if neither exists there is nothing to update.
            User account;
            account = Global.curAccount;
            if (account == null) {
                UserBiz userBiz = new UserBiz(GlobalHelper.getmCurrentActivity());
                account = userBiz.getLastLoginRecord();
            }

            if (account == null) {
                return;
            }

            account.nickname = nickName;
            UserBiz userBiz = new UserBiz(GlobalHelper.getmCurrentActivity());
            userBiz.saveLoginRecord(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doInit(SDKCallbackInf inf){
        SDKCallbacks.mInf = inf;
    }

    /**
     * Always passes an empty first argument; the key is returned whether or not the callback is
     * notified.
     */
    public String getCDKey(final String activityId, boolean notify) {
        String cdKey = PlaneBiz.getInstance().getCDKey("",activityId);
        if (notify) {
            SDKCallbacks.onGotCDKey(cdKey);
        }
        return cdKey;
    };
    public String getMailList(){
        return PlaneBiz.getInstance().getMailList("");
    }

    public boolean forcePayCheck() {
        return false;
    }

    public boolean forceOrder() {
        return false;
    }

    public String getOrderUrl() {
        return URLConfig.getUrlOrder();
    }

    // SDK游客账号
    public boolean isUseAccount() {
        return false;
    }
    public int getNeverReadMailNum() {
        return MailBiz.getInstance().getNeverReadMailNum();
    }

    public String getAdUrl(){
        return URLConfig.getUrlPushData();
    }

    /**
     * Uses the same fallback as synLocalNickname; a record whose nickname is null yields "null",
     * and no record at all yields "".
     */
    public String getNickName(){
        Logger.i("getNickNameT()");
        User user;
        user = Global.curAccount;
        if (user == null) {
            UserBiz userBiz = new UserBiz(GlobalHelper.getmCurrentActivity());
            user = userBiz.getLastLoginRecord();
        }
        if (user != null) {
            return String.valueOf(user.nickname);
        } else {
            return "";
        }
    }

    public String getPayCheckUrl(){
        return URLConfig.getUrlPaycheck();
    }

    public String getRanksData(){
        return PlaneBiz.getInstance().getRanksData();
    }

    public long getRegTime(){
        return Global.regTime;
    }

    public String getUUID() {
        return Tools.getUuid();
    }

    /**
     * The mail value goes in UserBiz.updateUser's second slot and the third is empty; the raw
     * reply is returned whether or not the local nickname sync succeeds.
     */
    public String updateUserInfo(final String mail, String nickName) {
        UserBiz userBiz = new UserBiz(GlobalHelper.getmCurrentActivity());
        String reply =  userBiz.updateUser(nickName, mail, "");
        synLocalNickname(reply, nickName);
        return reply;
    }

    public String getUserId() {
        return UserAPI.getUid();
    }
    public void setHost(String host){
        // Replaces the static server root for every later reader of URLConfig.SERVER_ROOT.
        URLConfig.SERVER_ROOT = host;
    }

    /**
     * A null callback is allowed; otherwise closing the mail dialog always reports true.
     */
    public void showMailDialog(final Action<Boolean> callback) {
        MailBiz.showMailDialog(new MailCloseListener() {
            public void onClose() {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    public String uploadRankScore(int score){
        return PlaneBiz.getInstance().uploadRankScore(score);
    }

    public String uploadUserRankData(){
        return PlaneBiz.getInstance().uploadUserRankData();
    }

    /**
     * The config value defaults to "false", and only the exact string "true" gives true; the toast
     * showing the value appears only when the named package is installed.
     */
    public boolean forceParamConfig() {
        String forceConfig = DataCenter.GetStringFromConfig("forceParamConfig", "false");
        if (Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.obtalor.log.test")) {
            GlobalHelper.showToast("当前游戏是否强制获取控制参数：" + forceConfig);
        }
        return "true".equals(forceConfig);
    }

    /**
     * The same pack list string is pushed to the SDK callback and returned.
     */
    public String getParamConfig() {
        String ret = PlaneBiz.getInstance().getPacksList();
        SDKCallbacks.onGotPackListData(ret);
        return ret;
    }

    /**
     * Returns false without scheduling anything when the list is null or empty; otherwise it
     * stores the activity data JSON in Global.activityList and returns true before the UI work
     * runs.
     */
    public boolean getActivityPage(){
        ArrayList<ActivityCenter> activityCenters = ActivityCenterBiz.getInstance().activityCenters;
        if (activityCenters == null || activityCenters.size() == 0) {
            return false;
        }
        Global.activityList = Global.activityData.toJson();
        GlobalHelper.runOnUIThread(new Runnable() {
            public void run() {
                try {
                    // Re-read on the UI thread, so the branch below acts on the list's contents
                    // when the runnable runs, not at the earlier check.
                    ArrayList<ActivityCenter> activityCenters = ActivityCenterBiz.getInstance().activityCenters;
                    // The logged boolean is true when the list has entries.
                    Logger.i("activityCenters is null or empty :" + (activityCenters != null && activityCenters.size() > 0));
                    if (activityCenters != null && activityCenters.size() > 0) {
                        // A single non-null entry of type 0 opens its web page directly with the
                        // cached list and its id; a null entry, any other type, or two or more
                        // entries show the selection dialog.
                        if (activityCenters.size() == 1) {
                            ActivityCenter activityCenter = activityCenters.get(0);
                            if (activityCenter == null || activityCenter.getType()!=0) {
                                new com.games.gp.sdks.account.ui.ActivityCenterDialog(GlobalHelper.getmCurrentActivity(), activityCenters).show();
                            }else{
                                activityPage(Global.activityList, activityCenters.get(0).getId());
                            }
                        } else {
                            new com.games.gp.sdks.account.ui.ActivityCenterDialog(GlobalHelper.getmCurrentActivity(), activityCenters).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return true;
    }

    public void getAdPage(){
        GameAdBiz.getInstance(GlobalHelper.getmCurrentActivity()).showInitAd();
    }

    /**
     * Returns true both on success and whenever it skips trying; false means an attempt was made
     * and the response lacked status 1. With the network up, three counted attempts are allowed:
     * after tries at counts 0, 1 and 2 the counter reaches 3 and later online calls return
     * immediately, while calls made offline are not counted.
     */
    public boolean userLogin() {
        if (com.games.gp.sdks.utils.Sysgetter.isNetWorking() && tryLoginTimes >= 3) {
            return true;
        }
        if (tryLoginTimes > 3) {
            return true;
        }
        if (isLoggingIn) {
            return true;
        }
        isLoggingIn = true;
        // Without a current activity no UserBiz can be built, so the guard is cleared and the call
        // reports true without counting an attempt.
        if (GlobalHelper.getmCurrentActivity() == null) {
            isLoggingIn = false;
            return true;
        }
        if (com.games.gp.sdks.utils.Sysgetter.isNetWorking()) {
            tryLoginTimes++;
        }
        UserBiz userBiz = new UserBiz(GlobalHelper.getmCurrentActivity());

        Protocol<User> res = userBiz.fastLogin();
        // Success needs a non-null response with a head whose status is exactly 1; only then are
        // all parameters fetched and the log settings from PlaneBiz applied.
        if (res != null && res.head != null && res.head.status == 1) {
            AllParamBiz.getInstance(GlobalHelper.getmCurrentActivity()).getAllParam("");
            LogCache.setLogInit(PlaneBiz.getInstance().getLogInit());
            isLoggingIn = false;
            return true;
        } else {
            isLoggingIn = false;
            return false;
        }
    }
}
