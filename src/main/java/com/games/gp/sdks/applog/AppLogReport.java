/*
 * Sends logs over HTTP on the shared thread pool and hands every unconfirmed one back to
 * AppLogCache. sendLog posts a single log and uses the sendings set of log IDs so the same log is
 * never in flight twice. sendCacheLogs posts one batch per URL, and isSendingCache allows only one
 * batch round at a time. A send counts as confirmed only when the reply parses as JSON with status
 * 1.
 */
package com.games.gp.sdks.applog;

import android.text.TextUtils;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLogReport {
    /**
     * IDs of single logs currently being posted; each is removed in the finally block after its
     * attempt.
     */
    private final static Set<Long> sendings = Collections.synchronizedSet(new HashSet<Long>());
    private final static AtomicBoolean isSendingCache = new AtomicBoolean(false);

    /**
     * 发缓存中的消息给url
     *
     * @param logs 待发消息
     */
    public static void sendCacheLogs(HashMap<String, List<ILog>> logs) {
        if (logs == null || logs.size() == 0) {
            return;
        }
        // getAndSet both tests and claims the flag, so two concurrent flushes cannot both get past
        // this point.
        if (isSendingCache.getAndSet(true)) {
            // A cache send is still running: these logs go back into the cache for the next flush.
            for (List<ILog> ls : logs.values()) {
                for (ILog log : ls) {
                    AppLogCache.addCache(log);
                }
            }
            return;
        }
        // One count per URL; the last task to finish clears isSendingCache, whatever its outcome.
        final AtomicInteger tasks = new AtomicInteger(logs.size());

        for (final String url : logs.keySet()) {
            final List<ILog> urlLogs = logs.get(url);
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    JSONArray arrays = new JSONArray();
                    for (ILog log : urlLogs) {
                        JSONObject data = log.getSendData();

                        try {
                            // Each item carries its capture time in seconds under the key lt.
                            data.put("lt", log.getLocalTime());
                        } catch (Exception eee) {
                        }
                        arrays.put(data);
                    }
                    JSONObject params = new JSONObject();
                    try {
                        params.put("datas", arrays);
                    } catch (Exception ee) {
                    }

                    String sReturn = GPHttp.postLog(url, params);
                    boolean isSuccess = false;
                    try {
                        // An empty or non-JSON reply throws here and counts as a failure.
                        JSONObject status = new JSONObject(sReturn);
                        if (status.optInt("status", 0) == 1) {
                            isSuccess = true;
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    } finally {
                        // Because this is in finally, the whole batch for this URL is re-cached on
                        // any failure and the counter always drops.
                        if (!isSuccess) {
                            for (ILog log : urlLogs) {
                                AppLogCache.addCache(log);
                            }
                        }

                        if (tasks.decrementAndGet() <= 0) {
                            isSendingCache.set(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 发送一条log
     *
     * @param log 待发log
     */
    public static void sendLog(final ILog log) {
        if (log == null) {
            return;
        }
        // add returns false when the ID is already in flight, so a duplicate call is dropped.
        if (!sendings.add(log.getLogId())) {
            return;
        }

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = log.getSendData();
                if (data == null) {
                    data = new JSONObject();
                }

                String logUrl = log.getUrl();
                if (TextUtils.isEmpty(logUrl)) {
                    return;
                }

                String sReturn = GPHttp.postLog(logUrl, data);

                boolean isSuccess = false;
                try {
                    JSONObject status = new JSONObject(sReturn);
                    if (status.optInt("status", 0) == 1) {
                        isSuccess = true;
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                } finally {
                    if (!isSuccess) {
                        AppLogCache.addCache(log);
                    }
                    // Removal comes after the re-cache, so another send of the same log can start
                    // only once it is back on disk.
                    sendings.remove(log.getLogId());
                }
            }
        });
    }
}
