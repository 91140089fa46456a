/*
 * Chooses the SDK's server root from a list of candidate hosts and pushes it to every place that
 * needs it. switchHost stores the candidates, then reuses the host saved in shared preferences
 * under real_host if it starts with https. Otherwise check either takes the first candidate for a
 * returning user, or probes all candidates in parallel and reports the first that answers status
 * 1. activeUrl saves that choice, rewrites it for test mode, and sets it on URLConfig, on the user
 * implementation and, by reflection, on two optional configuration classes. The outer callback
 * fires once, guarded by an AtomicBoolean, even though check may report more than once.
 */
package com.games.gp.sdks.account.net;

import android.text.TextUtils;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.URLConfig;
import com.games.gp.sdks.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostUtils {


    /**
     * Candidates from the latest switchHost call; index 0 is the fallback used when probing is
     * skipped, fails or ends.
     */
    private static final ArrayList<String> urlList = new ArrayList<>();

    /**
     * With update true, a saved https host replaces url, and url is stored only when no valid host
     * is saved yet; once an https host is stored, check's later reports keep reactivating that
     * host rather than their own.
     */
    private static synchronized void activeUrl(String url, boolean update) {
        if (update) {
            String history = getHistoryActive();
            if (!TextUtils.isEmpty(history)) {
                url = history;
            } else {
                DataCenter.SetStringToSp("real_host", url);
            }
        }
        boolean testModel = isTestMode();
        Logger.i("isTestMode"+testModel);
        String hostUrl = url;
        if (testModel) {
            String replace1 = url.substring(7, url.indexOf("."));
            hostUrl = hostUrl.replace(replace1,replace1 + "_test");

            hostUrl = hostUrl.replace("https","http");
        }
        URLConfig.SERVER_ROOT = hostUrl;
        GlobalHelper.getUserImpl().setHost(hostUrl);

        try {
            // Each reflective write is optional: if the class or field is absent the exception is
            // swallowed and the rest of the setup continues.
            Class clazz = Class.forName("com.obtalor.sdk.net.base.BaseUrlConfig");
            Field field = clazz.getDeclaredField("baseUrl");
            field.set(null,hostUrl);
        } catch (Exception exception) {
        }

        try {
            boolean sg = hostUrl.contains("sg");
            Class clazz = Class.forName("com.obtalor.sdk.games.supermarket.BaseConfig");
            Field field = clazz.getDeclaredField("SERVER_ROOT");
            String ss = sg ? "https://storesg" :"https://storeus";
            ss = testModel?ss+"test":ss;
            ss += ".host.example/";
            field.set(null,ss);
        } catch (Exception exception) {
        }

        // The toast appears only on devices where a specific package is installed; the log line
        // below is written regardless.
        if(Utils.isInstall(GlobalHelper.getmCurrentActivity(),"com.obtalor.log.test")) {
            GlobalHelper.showToast("当前host为："+hostUrl);
        }
        Logger.i("当前host为："+hostUrl);
    }

    private static void check(Action<String> callback) throws InterruptedException {
        String userid = GlobalHelper.getUserImpl().getUserId();
        String history = getHistoryActive();

        // A known user id with no saved host skips probing and takes the first candidate.
        if (!TextUtils.isEmpty(userid) && TextUtils.isEmpty(history)) {
            //老用户
            callback.onResult(urlList.get(0));
            Logger.i("老用户直接使用usapi");
            return;
        }
        // The executor runs the HTTP probes while ThreadPool threads wait on them, so a slow probe
        // holds only its own waiter, for up to three seconds.
        final ExecutorService executor = Executors.newCachedThreadPool();
        final AtomicBoolean isGetSuccess = new AtomicBoolean(false);
        final AtomicInteger counter = new AtomicInteger(urlList.size());

        for (final String host : urlList) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Future<JSONObject> future = submitToPool(executor, host);
                    try {

                        // A timeout, a failed request or a reply without status throws here; the
                        // probe then counts as failed and is cancelled.
                        JSONObject object = future.get(3, TimeUnit.SECONDS);
                        boolean isBack = object.getInt("status") == 1;
                        // compareAndSet lets only the first status-1 reply report; later successes
                        // are ignored.
                        if (isBack && isGetSuccess.compareAndSet(false, true)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data == null) {
                                callback.onResult(host);
                            } else {
                                String api = data.optString("api");
                                if (api != null && !"".equals(api)) {
                                    if (api.endsWith("/")) {
                                        api = "https://" + api;
                                    } else {
                                        api = "https://" + api + "/";
                                    }
                                    callback.onResult(api);
                                } else {
                                    callback.onResult(host);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        future.cancel(true);
                    }
                    // The last probe to finish, successful or not, shuts down the executor and
                    // also reports the first candidate, so after a success the callback is called
                    // a second time.
                    if (counter.decrementAndGet() == 0) {
                        executor.shutdown();
                        callback.onResult(urlList.get(0));
                    }
                }
            });
        }
    }

    public static String getHistoryActive() {
        String s = DataCenter.GetStringFromSp("real_host", "");
        // Anything not starting with https, including the default "", counts as no saved host.
        if (!s.startsWith("https")) {
            return "";
        }
        return s;
    }

    /**
     * Test mode is the boolean state of the Logger.getSenBoxConfig() entry with a given name; a
     * missing config, a missing entry or any parse error gives false.
     */
    private static boolean isTestMode() {
        try {
            //是否测试模式
            JSONArray config = Logger.getSenBoxConfig();
            if (config == null) {
                return false;
            }
            Logger.i("config:"+config.toString());
            for (int i = 0; i < config.length(); i++) {
                JSONObject object = config.getJSONObject(i);
                String name = object.getString("name");
                String tip = "测试日志上传";
                if (name.equals(tip)) {
                    return object.getBoolean("state");
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    private static Future<JSONObject> submitToPool(ExecutorService executor, final String host) {

        return executor.submit(new Callable<JSONObject>() {

            @Override
            public JSONObject call() throws Exception {
                // Any request or parse error yields an empty object, which the waiting thread
                // treats as a failed probe.
                String url = host + "/game/nodeCheck";
                try {
                    String s = GPHttp.postString(url, "", null);
                    Logger.i("check return :" + s);
                    return new JSONObject(s);
                } catch (Exception e) {
                    return new JSONObject();
                }
            }
        });
    }

    public static void switchHost(final Action<Boolean> callback, ArrayList<String> list) {
        // The list is replaced before any early return, so every later fallback to index 0 uses
        // these candidates.
        urlList.clear();
        urlList.addAll(list);
        String history = getHistoryActive();
        if (!TextUtils.isEmpty(history)) {
            activeUrl(history, false);
            callback.onResult(true);
            return;
        }
        final AtomicBoolean IsSendCallback = new AtomicBoolean(false);

        try {
            check(new Action<String>() {
                @Override
                public void onResult(String result) {
                    activeUrl(result, true);
                    // check can report twice, once for the winner and once for the final fallback,
                    // so activeUrl runs each time but the outer callback is sent only once.
                    if (IsSendCallback.compareAndSet(false, true)) {
                        if (callback!=null){
                            callback.onResult(true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // If check throws before reporting, the first candidate is activated and the callback
            // still fires once.
            activeUrl(urlList.get(0), true);
            if (!IsSendCallback.get()) {
                if (callback!=null){
                    callback.onResult(true);
                }
                IsSendCallback.set(true);
            }
        }
    }
}
