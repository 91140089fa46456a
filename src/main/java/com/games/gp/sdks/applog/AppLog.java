/*
 * Entry points for the SDK's analytics. initLog seeds the log-ID counter, then flushes the on-disk
 * log cache once right away and again every five minutes. installTracking posts a one-off install
 * report and retries it a limited number of times. The two report methods check server-set
 * switches and pass allowed events to AppLogReport, which sends them and caches failures for the
 * next flush. initLog should run before any report so that IDCreator resumes from the persisted
 * ID.
 */
package com.games.gp.sdks.applog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AppLog {

    private final static AtomicInteger retryTime = new AtomicInteger(0);
    private final static AtomicBoolean isSending = new AtomicBoolean(false);

    public static void initLog(Context context) {
        // This must come before any GameLog is created in this process; otherwise IDs restart at 2
        // and can overwrite cached entries that share the same key.
        IDCreator.initCreator();
        AppLogCache.flushLog(context);
        // 启动定时任务
        Timer timer = new Timer();
        // The delay and the period are both 300000 ms, so the first timed flush comes five minutes
        // after init and uses whichever activity is current at that moment.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppLogCache.flushLog(GlobalHelper.getmCurrentActivity());
            }
        }, 5 * 60 * 1000, 5 * 60 * 1000);
    }

    public static void installTracking() {
        if (isSending.get()) {
            return;
        }
        isSending.set(true);
        // Two limits apply. retryTime counts failures in this process (at most 3), and retryTimes
        // in preferences counts them across launches (at most 6). A success writes 6, so the
        // report is never repeated. For example, three failures on first launch leave the stored
        // count at 3, which allows three more attempts on later launches.
        if (retryTime.get() >= 3) {
            return;
        }
        final int retryTimes = DataCenter.GetIntFromSp("retryTimes", 0);
        if (retryTimes >= 6) { // 6次之后不再上报
            return;
        }

        // Debug aid: only when the given package is installed, shows a toast carrying the account
        // flag.
        if (Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.obtalor.log.test")) {
            GlobalHelper.showToast("\u5f52\u56e0\u8bf7\u6c42: " + GlobalHelper.getGameUser().isUseAccount());
        }

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jso = new JSONObject();
                try {
                    jso.put("install_ts", Utils.getFirstInstallTime());
                    jso.put("os", "android");
                    jso.put("os_version", "" + Build.VERSION.RELEASE);
                    jso.put("brand", Build.BRAND);
                    // Any put failure is swallowed, so a partial body is still posted.
                    jso.put("online", (GlobalHelper.getGameUser().isUseAccount() ? 1 : 0));
                } catch (Exception e) {

                }

                String sReturn = GPHttp.postLog(LogUrlConfig.URL_TRACKING, AloneParams.getBasicParams(jso));
                // Any non-empty reply counts as success; the body itself is not inspected.
                boolean isSuccess = !TextUtils.isEmpty(sReturn);
                if (!isSuccess) {
                    DataCenter.SetIntToSp("retryTimes", retryTimes + 1);
                    retryTime.getAndIncrement();
                    try {
                        // Waits 3 s on the pool thread before retrying; the retry re-reads the
                        // stored count from preferences.
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 先释放发送标记，否则重试会被直接跳过
                    isSending.set(false);
                    installTracking();
                    return;
                } else {
                    DataCenter.SetIntToSp("retryTimes", 6);
                }
                isSending.set(false);
            }
        });
    }

    public static void reportGameLog(String category, String action) {
        if (!GameEventsSwichManager.checkCanUpload(category)) {
            Logger.i("\u4e8b\u4ef6(" + category + ")\u4e0d\u9700\u8981\u53d1\u9001\uff0c \u670d\u52a1\u5668\u672a\u5f00\u542f");
            return;
        }
        AppLogReport.sendLog(new GameLog(category, action));
    }

    public static void reportSDKEvents(String category, String action) {
        if (DataCenter.GetIntFromSp("sys_events_send", 1) == 0) {
            Logger.i("SDK\u4e8b\u4ef6(" + category + "-" + action + ")\u4e0d\u9700\u8981\u53d1\u9001\uff0c \u670d\u52a1\u5668\u672a\u5f00\u542f");
            return;
        }
        AppLogReport.sendLog(new GameLog(category, action));
    }
}
