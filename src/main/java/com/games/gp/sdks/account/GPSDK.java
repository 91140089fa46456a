/*
 * Static entry point that game scripts call into. Most public methods either forward to a helper
 * (Facebook, Firebase, push, payment, permissions, UI) or run a blocking IUser call from
 * GlobalHelper on a new thread, then post the string result to a named Unity object through
 * UnityHelper.UnitySendMessage. initAPI must run first. It records orientation, starts logging and
 * hands the callback interface to the user implementation. For most app ids it then runs the login
 * loop, which requests the ad page when it finishes, and it initialises payment and requests
 * parameter config. Shared static state is the orientation flag, a one-shot ad-page guard, the
 * cached help and about text, and a per-Activity map of main-looper handlers.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.data.ActivityData;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.google.GoogleHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.inf.SDKCallbackInf;
import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.net.HostHelper;
import com.games.gp.sdks.net.ParamUtils;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.screen.adapter.ScreenManager;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.games.gp.sdks.ui.TipsDialog;
import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.user.ActivityHelper;
import com.games.gp.sdks.user.Funs;
import com.games.gp.sdks.user.PushHelper;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * SDK的入口
 */

public class GPSDK {


    /**
     * Orientation passed to initAPI, stored together with GlobalHelper.ishorizontal; it stays
     * false until initAPI runs.
     */
    public static boolean staIshorizontal = false;
    /**
     * One-shot guard for getAdPage. It is set before the network check, so a call made while
     * offline still uses up the single request and every later call returns at once.
     */
    private static boolean hasRequestedAdPage = false;

    /**
     * Opens the account-cancellation web page in a dialog with the given title and message. The
     * host is built by putting the server node from HostHelper in place of the XXX placeholder.
     */
    public static void AccountLogout(String title, String message) {

        final String url = "https://gameh5XXX.sdkhost.example/?m=Home&c=Web&a=accountCancellation";
        String newurl = url.replace("XXX", HostHelper.getServerNode());
        HashMap<String, String> params = new HashMap<>();
        int appId = getAppId();
        Logger.i("appId=" + appId);
        // Only app id 160135 sends account_type 1 together with the stored account_id, which is an
        // empty string when none was saved. Every other app sends account_type 0 and no id.
        if (appId == 160135) {
            params.put("account_type", "1");
            params.put("account_id", GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_id", ""));

        } else {
            params.put("account_type", "0");
        }
        Logger.i("url=" + newurl);
        UIHelper.openWebUrlDialog(newurl, params, new Bundle(), true, title, message);
    }


    /**
     * delMail returns its result synchronously, so it runs on a new thread. The raw result string
     * is then sent to the Unity method named by callback on ObjectName.
     */
    public static void delMails(final String mailIds, final String ObjectName, final String callback) {
        new Thread() {
            public void run() {
                String res = getUserImpl().delMail(mailIds);
                UnityHelper.UnitySendMessage(ObjectName, callback, res);
            }
        }.start();
    }

    public static void delPush(String pushId, String ObjectName, String funName) {
        PushHelper.delPush(pushId, ObjectName, funName);
    }

    // 强制登录 遇到失败，弹出弹框，点击重试不断尝试
    private static void doLoginLogic(final Action<Boolean> callback) {
        // Runs on a new thread. The callback gets true when login succeeds, when login is not
        // forced (even if it failed), or when there is no user implementation. On a forced failure
        // it returns without calling the callback and shows a Retry dialog on the UI thread. The
        // button there restarts this whole method, so the callback is reached only after a later
        // successful attempt.
        new Thread() {
            public void run() {
                final IUser api = getUserImpl();
                if (api != null) {
                    // userLogin is always attempted before forceLogin is checked. Only the
                    // reaction to a failed login depends on the forced flag.
                    boolean res = api.userLogin();

                    if (api.forceLogin()) {
                        if (!res) {
                            GlobalHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    TipsDialog.show(GlobalHelper.getmCurrentActivity(), "Login fail", "Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            doLoginLogic(callback);
                                        }
                                    });
                                }
                            });
                            return;
                        }
                    }
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }.start();
    }

    /**
     * Flushes cached log entries before the process ends. The System.exit call itself is posted to
     * the UI thread.
     */
    public static void exitGame() {
        Logger.i("exitGame");
        LogCache.flush();
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        });
    }

    public static void fetchGameDyamicData(String adPageUrl, String activityConfig, String couponUrl, String intranetUrl) {
        Funs.fetchGameDyamicData(adPageUrl, activityConfig, couponUrl, intranetUrl);
    }

    public static boolean getActivityPage() {
        return getUserImpl().getActivityPage();
    }

    /**
     * The request happens at most once per process. It is skipped for good if the first call finds
     * no network.
     */
    public static void getAdPage() {
        if (hasRequestedAdPage) {
            return;
        }
        hasRequestedAdPage = true;
        Logger.i("getAdPage()");
        if (!Sysgetter.isNetWorking()) {
            Logger.i("GameAd no net");
            return;
        }

        // The request is posted to the UI thread. getUserImpl is read again inside the runnable,
        // so the null check and the call both see the current GlobalHelper value at run time.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getUserImpl() == null) {
                    return;
                }
                getUserImpl().getAdPage();
            }
        });
    }

    /**
     * Fetching the mail list blocks, so it runs on its own thread. The JSON list always goes to
     * the fixed Unity method OnResult on the given object.
     */
    public static void getAllMailListT(final String callback_gameobject) {
        new Thread() {
            public void run() {
                String jsonlist = getUserImpl().getMailList();
                UnityHelper.UnitySendMessage(callback_gameobject, "OnResult", jsonlist);
            }
        }.start();
    }

    // 一些公共的接口，用来从native获取数据
    public static int getAppId() {
        // Reads the app id from the current activity through Utils. initAPI and AccountLogout both
        // branch on this value.
        return Utils.getAppId(GlobalHelper.getmCurrentActivity());
    }

    /**
     * Runs on a background thread with the flag true and ignores the returned string.
     * getCDKeyWithCallback instead passes false and sends the result to OnResult on the given
     * object.
     */
    public static void getCDKey(final String activityId) {
        Logger.i("getCDKeyT cdkey=" + activityId);
        new Thread() {
            public void run() {
                getUserImpl().getCDKey(activityId, true);
            }
        }.start();
    }

    public static void getCDKeyWithCallback(final String activityId, final String objectname) {
        Logger.i("getCDKeyWithCallback cdkey=" + activityId);
        new Thread() {
            public void run() {
                String result = getUserImpl().getCDKey(activityId, false);
                UnityHelper.UnitySendMessage(objectname, "OnResult", result);
            }
        }.start();
    }

    public static String getChannelId() {
        return Utils.getChannelId(GlobalHelper.getmCurrentActivity());
    }

    public static String getCountryCode() {
        // Uses the default locale, so the country follows the device locale setting. A locale
        // without a country part returns an empty string.
        Locale locale = Locale.getDefault();
        String code = locale.getCountry();
        Log.i("Unity", "IPlat getCountryCode: " + code);
        return code;
    }

    /**
     * Lazily creates one Handler on the activity's main looper and caches it per Activity in
     * handlers. Repeated calls for the same activity return the same handler.
     */
    public static Handler getHandler(Activity ac) {
        Handler handler = handlers.get(ac);
        if (handler == null) {
            handler = new Handler(ac.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Shows msg.obj as a long toast, so obj must be non-null. The toast uses
                        // the current activity, which may not be the activity the handler was
                        // created for. Other message codes do nothing.
                        case MSG_SHOW_TOAST:
                            Context context = GlobalHelper.getmCurrentActivity();
                            Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            };
            handlers.put(ac, handler);
        }
        return handler;
    }

    public static int getNeverReadMailNum() {
        Logger.i("getNeverReadMailNum");
        return getUserImpl().getNeverReadMailNum();
    }

    public static String getNickName() {
        Logger.i("getNickNameT()");
        return GlobalHelper.getGameUser().getNickName();
    }

    /**
     * Requests parameter config with no callback; initAPI calls this as its last step.
     */
    private static void getPacksList() {
        Logger.i("getPacksList");
        ParamUtils.requestParamConfig(null);
    }

    /**
     * Here callback_gameobject is used as the method name, not the object. The result always goes
     * to the SDKLinkUI object, as in uploadRankScoreT and uploadUserRankDataT.
     */
    public static void getRanksDataT(final String callback_gameobject) {
        Logger.i("getRanksDataT:" + callback_gameobject);

        new Thread() {
            public void run() {
                String data = getUserImpl().getRanksData();
                Logger.i("getRanksDataT result:" + data);
                UnityHelper.UnitySendMessage("SDKLinkUI", callback_gameobject, data);
            }
        }.start();
    }

    /**
     * The four remote-param getters hand the key and the caller's default straight to
     * FirebaseHelper.
     */
    public static boolean getRemoteBooleanParam(String key, boolean defaultVal) {
        return FirebaseHelper.getRemoteBooleanParam(key, defaultVal);
    }

    public static double getRemoteDoubleParam(String key, double defaultVal) {
        return FirebaseHelper.getRemoteDoubleParam(key, defaultVal);
    }

    public static long getRemoteLongParam(String key, long defaultVal) {
        return FirebaseHelper.getRemoteLongParam(key, defaultVal);
    }

    public static String getRemoteStringParam(String key, String defaultVal) {
        return FirebaseHelper.getRemoteStringParam(key, defaultVal);
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns it in pixels. The int
     * cast truncates it, so 24.75 becomes 24. Returns 0 when the id is not found or any exception
     * is thrown, including when there is no current activity.
     */
    public static int getStatusBarHeight() {
        float res = 0;
        try {
            Resources resources = GlobalHelper.getmCurrentActivity().getResources();
            if (resources == null) {
                return 0;
            }
            int rid = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (rid > 0) {
                res = resources.getDimension(rid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) res;

    }

    public static String getUid() {
        return GlobalHelper.getGameUser().getUserId();
    }

    /**
     * All IUser calls in this class go through here. The value is read from GlobalHelper each time
     * and never cached.
     */
    private static IUser getUserImpl() {
        return GlobalHelper.getUserImpl();
    }

    /**
     * Takes the text between the 6-character marker "about=" and the first "end" in the helpabout
     * asset, then caches it. For asset text "help=Hi about=v1 end", start+6 points just past
     * "about=" and the result is "v1 ". No "end" may appear earlier in the asset, because the
     * first occurrence is used.
     */
    public static String getaboutstr() {
        if (TextUtils.isEmpty(aboutstr)) {
            int start=gethelpabout().indexOf("about=");
            int end=gethelpabout().indexOf("end");
            aboutstr = gethelpabout().substring(start + 6, end);
        }
        return aboutstr;
    }

    /**
     * Reads the whole "helpabout" asset as UTF-8, sized by available() and read in a single call,
     * then closes it. Returns null if the asset cannot be opened or read.
     */
    private static String gethelpabout() {
        try (InputStream is = GlobalHelper.getmCurrentActivity().getAssets().open("helpabout")) {
            int size = is.available();
            // Read the entire asset into a local byte buffer
            byte[] buffer = new byte[size];
            // One read call into a buffer sized by available(); the returned string depends on
            // that call filling the whole buffer.
            is.read(buffer);
            // Convert the buffer into a string.
            return new String(buffer, "UTF-8");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Cache for gethelpstr. An empty string means not yet loaded, so an empty help section is
     * extracted again on every call.
     */
    private static String helpstr = "";

    /**
     * Takes the text after "help=" (5 characters skipped) up to the first "about". The help
     * section must therefore come before the about marker, e.g. "help=Tap to play about=v1 end"
     * gives "Tap to play ".
     */
    public static String gethelpstr() {
        if (TextUtils.isEmpty(helpstr)) {
            int start=gethelpabout().indexOf("help=");
            int end=gethelpabout().indexOf("about");
            helpstr = gethelpabout().substring(start+ 5,end);
        }
        return helpstr;
    }

    /**
     * Cache for getaboutstr; as with helpstr, an empty string means not yet loaded.
     */
    private static String aboutstr = "";

    public static boolean hasNotchInScreen() {
        return ScreenManager.hasNotchInScreen(GlobalHelper.getmCurrentActivity());
    }

    // 初始化
    public static void initAPI(Activity act, boolean isHorizontal, SDKGetterInf getterInf, String infName) {

        // Turns the game-side getter and a Unity object name into an SDKCallbackInf. Event
        // callbacks are sent to infName under the same method name and are dropped when infName is
        // empty. Data getters delegate to getterInf; when it is null they return null for activity
        // data and an empty string otherwise.
        initAPI(act, isHorizontal, new SDKCallbackInf() {
            @Override
            public void UseUIMode(int uiMode) {
                if (!TextUtils.isEmpty(infName)) {
                    UnityHelper.UnitySendMessage(infName, "UseUIMode", "" + uiMode);
                }
            }

            @Override
            public ActivityData GetActivityNeedData() {
                if (getterInf == null) {
                    return null;
                }
                return getterInf.GetActivityNeedData();
            }

            @Override
            public String GetActivityNeedDataJson() {
                if (getterInf == null) {
                    return "";
                }
                return getterInf.GetActivityNeedDataJson();
            }

            @Override
            public void commonMethod(String inMethod, String param) {
                if (!TextUtils.isEmpty(infName)) {
                    // Packs the method name and the parameter into one JSON message, e.g. open and
                    // x give {"method":"open","param":"x"}. A null param leaves that key out. A
                    // put failure is only printed, and the message is still sent.
                    JSONObject message = new JSONObject();
                    try {
                        message.put("method", inMethod);
                        message.put("param", param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UnityHelper.UnitySendMessage(infName, "commonMethod", message.toString());
                }
            }

            @Override
            public String getUserData() {
                if (getterInf == null) {
                    return "";
                }
                return getterInf.getUserData();
            }

            @Override
            public void giveUserReward(String itemjson) {
                if (!TextUtils.isEmpty(infName)) {
                    UnityHelper.UnitySendMessage(infName, "giveUserReward", itemjson);
                }
            }

            @Override
            public void jumpPage(String url) {
                if (!TextUtils.isEmpty(infName)) {
                    UnityHelper.UnitySendMessage(infName, "jumpPage", url);
                }
            }

            @Override
            public void onGotCDKey(String cdKey) {
                if (!TextUtils.isEmpty(infName)) {
                    UnityHelper.UnitySendMessage(infName, "onGotCDKey", cdKey);
                }
            }

            @Override
            public void onGotPackListData(String result) {
                if (!TextUtils.isEmpty(infName)) {
                    UnityHelper.UnitySendMessage(infName, "onGotPackListData", result);
                }
            }

            @Override
            public void onMailCountChanged(int newCnt) {
                if (!TextUtils.isEmpty(infName)) {
                    // The count is sent as its decimal string, so 3 becomes "3".
                    UnityHelper.UnitySendMessage(infName, "onMailCountChanged", "" + newCnt);
                }
            }

            @Override
            public void reduceUserItems(String itemjson) {
                if (!TextUtils.isEmpty(infName)) {
                    UnityHelper.UnitySendMessage(infName, "reduceUserItems", itemjson);
                }
            }
        });

    }

    public static void initAPI(Activity act, boolean isHorizontal, SDKCallbackInf callbackInf) {
        // Stores orientation in both places, then starts the logger before doInit. getUserImpl()
        // must already be non-null here, because doInit is called on it directly.
        Log.e("Unity", "initAPI " + isHorizontal);
        staIshorizontal = isHorizontal;
        GlobalHelper.ishorizontal = isHorizontal;

        Logger.initLog(act);

        getUserImpl().doInit(callbackInf);
        // For every app id except 160135, the login loop starts on its own thread and requests the
        // ad page when it reports back. Payment init and the param-config request below do not
        // wait for it.
        if (GPSDK.getAppId() !=160135 ) {
            doLoginLogic(new Action<Boolean>() {
                @Override
                public void onResult(Boolean finished) {
                    try {
                        // Catches any exception from the ad-page request so it stays inside the
                        // login thread's callback.
                        GPSDK.getAdPage();// 在登录回调中获取
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        Payment.InitPay(act);

        getPacksList();
    }

    /**
     * Per-Activity handler cache filled by getHandler; nothing in this class removes its entries.
     */
    private static final HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();
    private static final int MSG_SHOW_INIT_AD = 8;
    /**
     * The only message code that getHandler's handler acts on.
     */
    public static final int MSG_SHOW_TOAST = 100;

    public static boolean isInstallFB() {
        return Utils.isInstallFB();
    }

    public static void jumpToFBPage(final String url) {
        // A url containing "/groups/" sets the SDKMainActivity group flag and logs a JoinFBGrop
        // Jump event before the page opens. url must be non-null.
        if (url.contains("/groups/")) {
            SDKMainActivity.isJumpToFBGroup = true;
            FirebaseEventsHelper.SendEvent("JoinFBGrop", "Jump");
        }
        FacebookHelper.jumpToFBPage(url);
    }

    public static void jumpToGP() {
        AppLog.reportSDKEvents("_appstore", "1");
        Log.i("Unity", "jumpToGP call");
        Uri uri = Uri.parse("market://details?id=" + GlobalHelper.getmCurrentActivity().getPackageName());
        Utils.startIntent(GlobalHelper.getmCurrentActivity(), uri, "com.android.vending");
    }

    public static void jumpToGPUpdate() {

        FirebaseEventsHelper.SendEvent("GP_COMMNOT_JumpGp", "");
        Utils.jumpToGPAppDetailPage();
    }

    public static void openPrivacyPage() {
        UIHelper.openPrivacyPage();
    }

    public static void openUserServerPage() {
        UIHelper.openUserServerPage();
    }

    public static void refreshImage(Context context, String path) {
        Utils.refreshImage(context, path);
    }

    public static void requestPermission(String perm) {
        PermissionUtils.requestPermissions(GlobalHelper.getmCurrentActivity(), perm);
    }

    public static void sendFBEvent(String eventname, String param) {
        FacebookHelper.sendFBEvent(eventname, param);
    }

    public static void sendFBValueEvent(String eventname, double value) {
        FacebookHelper.sendFBValueEvent(eventname, value);
    }

    public static void sendGameRequest(final String gameobject, String message) {
        FacebookHelper.sendGameRequest(message, new Action2<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String content) {
                if (success) {
                    UnityHelper.UnitySendMessage(gameobject, "OnResult", "1");
                } else {
                    UnityHelper.UnitySendMessage(gameobject, "OnResult", "0");
                }
            }
        });
    }

    public static void sendJoinGroupPageShow() {
        FirebaseEventsHelper.SendEvent("JoinFBGrop", "Show");
    }

    public static void sendPush(String title, String content, String cover, String action, String extraTxt) {
        PushHelper.sendPush(title, content, cover, action, extraTxt);
    }

    public static void sendPushDelay(int mSec, String title, String content, String cover, String action) {
        PushHelper.sendPushDelay(mSec, title, content, cover, action);
    }

    /**
     * Does nothing when offline or when the url contains addIosLog. Otherwise it sends a UrlCheck
     * event with the url and the code as a string, e.g. 404 becomes "404".
     */
    public static void sendUrlLog(String url, int code) {
        if (!Sysgetter.isNetWorking()) {
            return;
        }
        if (url.contains("addIosLog")) {
            return;
        }
        FirebaseEventsHelper.Send("UrlCheck", url, "" + code);
    }

    public static void setBasicParams(String param) {
        // Stored under the extraParam key through DataCenter.
        DataCenter.SetStringToSp("extraParam", param);
    }

    public static void setPlayerData(String jsondata) {
        ActivityHelper.setPlayerData(jsondata);
    }

    public static void setPlayerDayCharge(int price) {
        ActivityHelper.setPlayerDayCharge(price);
    }

    public static void setPlayerDropCount(String jsondata) {
        ActivityHelper.setPlayerDropCount(jsondata);
    }

    public static void setPlayerLevel(int level) {
        ActivityHelper.setPlayerLevel(level);
    }

    public static void setPlayerScore(int score) {
        ActivityHelper.setPlayerScore(score);
    }

    public static void setPlayerTotalPrice(int price) {
        ActivityHelper.setPlayerTotalPrice(price);
    }

    /**
     * Facebook sharing starts only when shareImmediately is false; with true nothing is shared and
     * no Unity reply is sent. A success replies "1" to OnResult and logs fb_share success. A
     * failure replies "0" and logs the failure content as the fb_share value.
     */
    public static void shareFBWithCallback(final String objectname, boolean shareImmediately, String img) {
        Action2<Boolean, String> cb = new Action2<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String content) {

                if (success) {
                    UnityHelper.UnitySendMessage(objectname, "OnResult", "1");
                    FirebaseEventsHelper.SendEvent("fb_share", "success");
                } else {
                    UnityHelper.UnitySendMessage(objectname, "OnResult", "0");
                    FirebaseEventsHelper.SendEvent("fb_share", content);
                }
            }
        };
        if (shareImmediately == false) {
            FacebookHelper.share(img, cb);
        }
    }

    public static void showActivityDialog() {
        // The _complaint_times counter is raised on the calling thread (stored 2 becomes 3) and
        // the event is logged there. Only then is the dialog posted to the UI thread.
        int showed = DataCenter.GetIntFromSp("_complaint_times", 0);

        FirebaseEventsHelper.SendEvent("GP_COMMONT_Complaint", "");
        DataCenter.SetIntToSp("_complaint_times", showed + 1);

        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                new ComplaintDialog(GlobalHelper.getmCurrentActivity()).show();
            }
        });
    }

    public static void showDialog(String msg) {
        Utils.showTipsDialog(msg);
    }

    public static void showGoogleReviewPage() {
        AppLog.reportSDKEvents("_appstore", "2");
        // Logs _appstore 2 first. Only a successful review flow raises _goto_gp_times and logs
        // GP_COMMNOT_JumpGp, the same event that jumpToGPUpdate sends.
        GoogleHelper.showGoogleReviewPage(new Action<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (success) {
                    int showed = DataCenter.GetIntFromSp("_goto_gp_times", 0);
                    FirebaseEventsHelper.SendEvent("GP_COMMNOT_JumpGp", "");
                    DataCenter.SetIntToSp("_goto_gp_times", showed + 1);
                }
            }
        });
    }

    public static void showMailDialog(Action<Boolean> closecallback) {
        getUserImpl().showMailDialog(closecallback);
    }

    public static void showTestToast(String str) {

        // The toast is shown only when the package com.obtalor.log.test is installed on the
        // device; otherwise the call does nothing.
        if (!Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.obtalor.log.test")) {
            return;
        }
        showToastT(str);
    }

    public static void showTipsDialog(String tips) {
        // Builds and shows the dialog directly, so it must be called on the UI thread. Below
        // Honeycomb it returns without showing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle("Tips");
        builder.setMessage(tips);
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Back and outside touches are disabled, so Confirm is the only way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

    public static void showToastT(String ms) {
        Logger.i("showToastT " + ms);
        GlobalHelper.showToast(ms);
    }

    public static void updateNickname(final String name, final String ObjectName, final String FunctionName) {
        Logger.i("updateNickname");
        // The name is sent as the second argument to updateUserInfo, with an empty first argument,
        // on a background thread. The returned string is passed to FunctionName on ObjectName.
        new Thread() {
            public void run() {
                String res = GlobalHelper.getGameUser().updateUserInfo("", name);
                UnityHelper.UnitySendMessage(ObjectName, FunctionName, res);
            }
        }.start();
    }

    // 更新昵称，第一个参数未使用
    public static void updateUserInfo(String params, String nickname, String FunctionName) {
        // The reply always goes to the SDKLinkUI object.
        GPSDK.updateNickname(nickname, "SDKLinkUI", FunctionName);
    }

    public static void uploadRankScoreT(final int value, final String callback_gameobject) {
        Logger.i("uploadRankScoreT:" + value + " , " + callback_gameobject);
        // Uploads the score off the main thread. As in getRanksDataT, callback_gameobject names a
        // method on SDKLinkUI.
        new Thread() {
            public void run() {
                String data = getUserImpl().uploadRankScore(value);
                Logger.i("uploadRankScoreT result:" + data);
                UnityHelper.UnitySendMessage("SDKLinkUI", callback_gameobject, data);
            }
        }.start();
    }

    public static void uploadUserRankDataT(final String callback_gameobject) {
        Logger.i("uploadUserRankDataT:" + callback_gameobject);
        new Thread() {
            public void run() {
                String data = getUserImpl().uploadUserRankData();
                Logger.i("uploadUserRankDataT result:" + data);
                UnityHelper.UnitySendMessage("SDKLinkUI", callback_gameobject, data);
            }
        }.start();
    }
}
