/*
 * Sends JSON POST requests through a shared Support instance and returns the response body as a
 * string, and lets a remote config value stand in for it. For a named parameter, postString first
 * reads the remote config value keyed by the URL's last path segment, once setRemoteConfigComplete
 * has reported success, and posts only when that value is empty. A reply whose status is -400 or
 * whose is_black is 1 shows a dialog that exits the process on confirm. If the reply has no usable
 * field, the call may wait on a one-shot latch for remote config and then try it again.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.Support;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class GPHttp {

    /**
     * One-shot latch released by setRemoteConfigComplete; it frees all waiting callers at once,
     * and later waits return immediately.
     */
    private static final CountDownLatch mLock = new CountDownLatch(1);
    /**
     * True only when remote config reported success; only then is the remote value tried before
     * the network.
     */
    private static boolean isRemoteConfigGetter = false;
    /**
     * Set by setRemoteConfigComplete whatever the outcome, so later fallbacks skip the wait.
     */
    private static boolean isRemoteConfigComplete = false;
    private static Support mSupport = new Support();

    private static Support getSupport() {
        if (mSupport == null) {
            mSupport = new Support();
        }
        return mSupport;
    }

    /**
     * Plain post with no remote config step; returns "" when the request throws.
     */
    public static String postLog(final String uri, JSONObject params) {
        String data = "";
        try {
            if (params == null) {
                params = new JSONObject();
            }
            data = getSupport().post2(uri, params);
            Logger.e(uri + " 从服务器获取到数据>>" + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String postString(final String url, final String params_name, JSONObject params) {
        String data = "";
        String paramsName = "";
        try {
            if (!TextUtils.isEmpty(params_name)) {
                // The remote config key is the text after the last '/', e.g. ".../cfg/adConfig"
                // gives "adConfig"; with no '/', lastIndexOf gives -1 and the whole URL is used.
                paramsName = url.substring(url.lastIndexOf("/") + 1);
                if (isRemoteConfigGetter) {
                    data = GlobalHelper.getConnectImpl().getRemoteStringParam(paramsName,"");
                }
                if (!TextUtils.isEmpty(data)) {
                    Logger.e(url + " 从RemoteConfig获取到数据(已初始化成功)>>" + data);
                    return data;
                }
            }
            if (params == null) {
                params = new JSONObject();
            }
            data = getSupport().post2(url, params);
            if (!TextUtils.isEmpty(data)) {
                Logger.e(url + " 从服务器获取到数据>>" + data);
            }
        } catch (Exception e) {
            // A thrown post returns the current data at once and skips the remote config fallback.
            e.printStackTrace();
            return data;
        }
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int status = json.optInt("status", 0);
                int isBlack = json.optInt("is_black", 0) == 1 ? 1 : 0;
                if (status == -400 || isBlack == 1) {
                    String string = "";
                    if (status == -400) {
                        string = "error: " + "40001";
                    } else {
                        string = "error: " + "40002";
                    }
                    Utils.showConfirmDialog(GlobalHelper.getmCurrentActivity(), "Tips", string, "Confirm", "", new Action<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            System.exit(0);
                        }
                    });
                }
                // A nonzero status plus a params_name field that is non-empty and not "[]" or "{}"
                // counts as valid, and the whole response is returned; status 0 or a missing
                // status falls through to the fallback.
                if (status != 0) {
                    String str = json.optString(params_name, "");
                    if (!TextUtils.isEmpty(str) && !str.equals("[]") && !str.equals("{}")) {
                        return data;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(params_name)) {
            return data;
        } else {
            // 服务器未返回有效数据时，回退到RemoteConfig
            try {
                // Waits only when remote config has not finished and DataCenter.isFcm is true,
                // blocking this thread until setRemoteConfigComplete runs; a non-empty remote
                // value then wins over the server reply.
                if (!isRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {
                    Logger.e(url + " 尝试等待RemoteConfig初始化完成");
                    if (mLock.getCount() > 0) {
                        mLock.await();
                    }
                }
                Logger.e(url + " RemoteConfig已经初始化完成了:" + isRemoteConfigGetter);
                String string = GlobalHelper.getConnectImpl().getRemoteStringParam(paramsName,"");
                Logger.e(url + " 从RemoteConfig获取到数据>>" + string);
                if (!TextUtils.isEmpty(string)) {
                    return string;
                } else {
                    return data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static String postString(final String url, JSONObject params) {
        return postString(url, "", params);
    }

    /**
     * Call once remote config has finished, passing whether it succeeded; this releases every
     * waiting postString call.
     */
    public static void setRemoteConfigComplete(boolean remoteConfigGetter) {
        isRemoteConfigComplete = true;
        isRemoteConfigGetter = remoteConfigGetter;
        try {
            if (mLock.getCount() > 0) {
                mLock.countDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
