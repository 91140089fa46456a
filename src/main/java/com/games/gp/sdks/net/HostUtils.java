/*
 * Picks the API host that the SDK talks to and publishes it to every place that reads it.
 * switchHost reuses a host saved in shared preferences. Otherwise check does one of two things: it
 * picks the first entry for a user who already has an id, or it pings every entry in parallel and
 * reports the first one that answers with status 1, then reports the first entry again once all
 * pings end. Each report goes through activeUrl, which saves the first host it is given and
 * afterwards reuses that saved value, so the late fallback report does not replace an earlier
 * winner. The caller's callback fires once, always with true.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.URLConfig;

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
     * Order matters: index 0 is the default for returning users, when every ping fails, and when
     * check throws.
     */
    private static final ArrayList<String> urlList = new ArrayList<>();

    static {
        urlList.add("https://usapi.api.example/");
        urlList.add("https://sgapi.api.example/");
    }

    /**
     * Returns the "state" flag of the sandbox config entry whose name matches the fixed label; a
     * missing entry, a missing field or any parsing error yields false.
     */
    private static boolean isTestMode() {
        try {
            JSONArray senBoxConfig = Logger.getSenBoxConfig();
            Logger.i("config:" + senBoxConfig.toString());
            for (int i = 0; i < senBoxConfig.length(); i++) {
                JSONObject data = senBoxConfig.getJSONObject(i);
                String name = data.getString("name");
                if (name.equals("测试日志上传")) {
                    return data.getBoolean("state");
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static String getHistoryActive() {
        String url = DataCenter.GetStringFromSp("real_host", "");
        // A stored value counts only if it starts with "https"; anything else, including the empty
        // default, is treated as no saved host.
        if (!url.startsWith("https")) {
            return "";
        } else {
            return url;
        }
    }

    /**
     * Synchronized because check can deliver results from several pool threads at once, and the
     * read-then-save of "real_host" must not interleave.
     */
    private static synchronized void activeUrl(String realUrl, boolean isSave) {

        String finalHost = realUrl;
        // With isSave, the first host ever stored wins: later calls reuse it, and realUrl is saved
        // only when nothing valid is stored yet.
        if (isSave) {
            String historyActive = getHistoryActive();
            if (!TextUtils.isEmpty(historyActive)) {
                finalHost = historyActive;
            } else {
                DataCenter.SetStringToSp("real_host", realUrl);
            }

        }


        boolean testMode = isTestMode();
        Logger.i("isTestMode" + testMode);
        if (testMode) {

            String replace = finalHost.substring(7, finalHost.indexOf("."));
            finalHost = finalHost.replace(replace, replace + "_test").replace("https", "http");
        }

        URLConfig.SERVER_ROOT = finalHost;

        GlobalHelper.getUserImpl().setHost(finalHost);
        try {
            // Pushes the host into a static field of another SDK's config class by reflection; if
            // the class or field is absent or the set fails, the exception is swallowed.
            Class<?> aClass = Class.forName("com.obtalor.sdk.net.base.BaseUrlConfig");
            Field baseUrl = aClass.getDeclaredField("baseUrl");
            baseUrl.set(null, finalHost);
        } catch (Exception e) {
        }
        Logger.i("当前host为：" + finalHost);


    }

    private static void check(Action<String> callback) throws InterruptedException {
        String userId = GlobalHelper.getUserImpl().getUserId();
        String historyActive = getHistoryActive();
        // A returning user with an id but no saved host skips probing and gets the first entry.
        if (!TextUtils.isEmpty(userId) && TextUtils.isEmpty(historyActive)) {
            //老用户，直接返回
            callback.onResult(urlList.get(0));
            Logger.i("老用户直接使用usapi");
            return;
        }

        // Pings run on this dedicated executor while the waits run on the shared ThreadPool, so
        // each wait can time out and cancel its own ping.
        final ExecutorService executor = Executors.newCachedThreadPool();
        final AtomicBoolean isGetSuccess = new AtomicBoolean(false);
        final AtomicInteger counter = new AtomicInteger(urlList.size());
        for (final String url : urlList) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Future<Boolean> future = submitToPool(executor, url);
                    boolean res = false;
                    try {
                        // Waits at most 3 seconds; a timeout or failure cancels the ping with
                        // interruption and counts as false.
                        res = future.get(3, TimeUnit.SECONDS);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        future.cancel(true);
                    }
                    if (res) {
                        // compareAndSet lets only the first successful host be reported, even if
                        // both succeed.
                        if (isGetSuccess.compareAndSet(false, true)) {
                            callback.onResult(url);
                        }
                    }

                    // The last probe to finish shuts the executor down and always reports the
                    // first entry as a fallback, so the callback can run twice; activeUrl then
                    // keeps any winner already saved.
                    if (counter.decrementAndGet() == 0) {
                        executor.shutdown();
                        callback.onResult(urlList.get(0));
                    }
                }
            });
        }


    }

    private static Future<Boolean> submitToPool(final ExecutorService executor, final String host) {

        return executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Success means the response parses as JSON with an integer "status" equal to 1;
                // network or parse errors give false.
                String url = host + "/Netcheck/ping";
                boolean res = false;
                try {
                    String response = GPHttp.postString(url, "", null);
                    Logger.i("check return :" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    res = jsonObject.getInt("status") == 1;

                } catch (Exception e) {

                }

                return res;
            }
        });

    }

    public static void switchHost(final Action<Boolean> callback) {
        String historyActive = getHistoryActive();
        if (!TextUtils.isEmpty(historyActive)) {
            // A saved host is applied without being saved again, and the callback fires at once on
            // the caller's thread.
            activeUrl(historyActive, false);
            callback.onResult(true);
            return;
        }

        final AtomicBoolean isSendCallback = new AtomicBoolean(false);
        try {
            check(new Action<String>() {
                @Override
                public void onResult(String result) {
                    activeUrl(result, true);
                    // Only the first result notifies the caller; later results still pass through
                    // activeUrl.
                    if (isSendCallback.compareAndSet(false, true)) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }

                }
            });
        } catch (Exception e) {
            // If check throws, the code falls back to the first entry and still reports true,
            // unless a result already notified the caller.
            activeUrl(urlList.get(0), true);
            if (!isSendCallback.get()) {
                if (callback != null) {
                    callback.onResult(true);
                }
                isSendCallback.set(true);
            }
        }
    }
}
