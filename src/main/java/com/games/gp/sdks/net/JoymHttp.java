/*
 * Posts JSON through its own Support instance and returns the response text, and lets a remote
 * config value replace it. Its latch and flags are separate from GPHttp's, so only
 * JoymHttp.setRemoteConfigComplete releases its waiters. postString reads remote config first when
 * it is known to be loaded and posts otherwise. It shows an exit dialog on status -400 or is_black
 * 1, and when the reply has no usable field it may wait for remote config before trying it again.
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

public class JoymHttp {

    /**
     * Count of one; the first setRemoteConfigComplete drops it to zero and frees every waiting
     * caller.
     */
    private static final CountDownLatch mLock = new CountDownLatch(1);
    private static boolean isRemoteConfigGetter = false;
    private static boolean isRemoteConfigComplete = false;
    private static Support mSupport = new Support();

    /**
     * Recreates the client only if the field is null; the field is also set when the class loads.
     */
    private static Support getSupport() {
        if (mSupport == null) {
            mSupport = new Support();
        }
        return mSupport;
    }

    /**
     * With an empty params_name both remote config steps are skipped and the server reply is
     * returned as is.
     */
    public static String postString(final String uri, final String params_name, JSONObject params) {
        String data = "";
        String paramsName = "";
        try {
            if (!TextUtils.isEmpty(params_name)) {
                paramsName = uri.substring(uri.lastIndexOf("/") + 1);
                if (isRemoteConfigGetter) {
                    data = GlobalHelper.getConnectImpl().getRemoteStringParam(paramsName,"");
                }
                if (!TextUtils.isEmpty(data)) {
                    Logger.e(uri + " 从RemoteConfig获取到数据(已初始化成功)>>" + data);
                    return data;
                }
            }
            if (params == null) {
                params = new JSONObject();
            }
            // If the post throws, the remote config fallback is skipped and "" is returned.
            data = getSupport().post2(uri, params);
            if (!TextUtils.isEmpty(data)) {
                Logger.e(uri + " 从服务器获取到数据>>" + data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int status = json.optInt("status", 0);
                int isBlack = json.optInt("is_black", 0) == 1 ? 1 : 0;
                // Status -400 shows error 40001, otherwise is_black 1 shows 40002; confirming runs
                // System.exit(0), and processing goes on while the dialog is shown.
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
                // The wait is skipped once setRemoteConfigComplete has run or when
                // DataCenter.isFcm is false; remote config is then read straight away in whatever
                // state it is in.
                if (!isRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {
                    Logger.e(uri + " 尝试等待RemoteConfig初始化完成");
                    if (mLock.getCount() > 0) {
                        mLock.await();
                    }
                }
                Logger.e(uri + " RemoteConfig已经初始化完成了:" + isRemoteConfigGetter);
                // A non-empty remote value replaces the server reply, even one with a nonzero
                // status.
                String string = GlobalHelper.getConnectImpl().getRemoteStringParam(paramsName,"");
                Logger.e(uri + " 从RemoteConfig获取到数据>>" + string);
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
     * Records completion before counting down, so a caller released from the latch sees both flags
     * already set.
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
