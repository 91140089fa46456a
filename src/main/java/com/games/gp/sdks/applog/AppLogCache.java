/*
 * Disk cache of unsent logs, one JSON file per log type under the app's files dir, mapping each
 * log ID (as a string) to the stored form from toWriteData. Failed sends add entries here.
 * flushLog, on a pool thread, first drops expired entries, then moves up to 50 live entries per
 * URL out of the file and into AppLogReport.sendCacheLogs, which re-adds whatever fails. The
 * read-modify-write methods are synchronized on the class, so concurrent edits to a file are not
 * lost.
 */
package com.games.gp.sdks.applog;

import android.content.Context;

import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class AppLogCache {

    static synchronized void addCache(ILog log) {
        if (log == null) {
            return;
        }
        // Logs parsed without a logType carry -1 and are never stored.
        if (log.getLogType() <= 0) {
            return;
        }

        JSONObject jso = readLocalCache(log.getLogType());
        if (jso == null) {
            jso = new JSONObject();
        }

        try {
            // An entry with the same ID overwrites the earlier one, so re-adding a log after a
            // failed send does not duplicate it.
            jso.put(log.getLogId() + "", log.toWriteData());
            writeToLocal(log.getLogType(), jso);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * This is compared with ages in seconds, so entries older than 1440 s are treated as expired.
     */
    private final static long TIME_OUT_LIMIT = 24 * 60;

    static void flushLog(Context context) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                removeTimeoutLog();
                sendCachedLogs();
            }
        });
    }

    private static List<Integer> getAllLogTypes() {
        List<Integer> lts = new ArrayList<>();
        // Only game logs are swept; a new log type must be listed here to be flushed or expired.
        lts.add(ILog.TYPE_GAME_LOG);

        return lts;
    }

    private static File getLogCacheFilePath(int logType) {
        // A null current activity throws here; both callers catch it, so reads see no cache and
        // writes are dropped.
        return new File(GlobalHelper.getmCurrentActivity().getFilesDir(), "_logs\\" + logType + ".log");
    }

    private static JSONObject readLocalCache(int logType) {
        try {
            File logCache = getLogCacheFilePath(logType);
            if (!logCache.exists()) {
                return null;
            }
            String data = FileUtil.readFile(logCache);
            // A missing file, unreadable text or bad JSON all yield null, which callers treat as
            // an empty cache.
            return new JSONObject(data);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    static synchronized void removeCache(ILog log) {
        if (log == null) {
            return;
        }
        if (log.getLogType() <= 0) {
            return;
        }

        JSONObject jso = readLocalCache(log.getLogType());
        if (jso == null) {
            return;
        }

        try {
            jso.remove(log.getLogId() + "");
            writeToLocal(log.getLogType(), jso);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private static synchronized void removeTimeoutLog() {
        long now = System.currentTimeMillis() / 1000;

        List<Integer> types = getAllLogTypes();
        for (int type : types) {
            JSONObject logsJson = readLocalCache(type);
            if (logsJson == null) {
                continue;
            }
            JSONObject temp = new JSONObject();
            Iterator ite = logsJson.keys();
            while (ite.hasNext()) {
                String k = (String) ite.next();
                try {
                    JSONObject logJson = logsJson.optJSONObject(k);
                    // Entries that fail to parse never reach temp, so the length check below also
                    // rewrites the file without them.
                    ILog log = LogHelper.parse(logJson);
                    if (log == null) {
                        continue;
                    }

                    // For example, with now 10000 and a stored time of 9000, the age is 1000,
                    // which is below 1440, so the entry is kept.
                    long lc = now - log.getLocalTime();
                    if (lc < TIME_OUT_LIMIT) { // 没过期的需要继续保留
                        temp.put(k, logJson);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }

            // The file is rewritten only when something was dropped, which avoids needless disk
            // writes.
            if (temp.length() != logsJson.length()) { // 有过期的log被删除了，重新写入本地
                writeToLocal(type, temp);
            }
        }
    }

    static synchronized void sendCachedLogs() {
        final long now = System.currentTimeMillis() / 1000;
        final List<Integer> types = getAllLogTypes();
        final HashMap<String, List<ILog>> logs = new HashMap<>();

        for (int type : types) {
            JSONObject logsJson = readLocalCache(type);
            if (logsJson == null) {
                continue;
            }

            Iterator ite = logsJson.keys();
            while (ite.hasNext()) {
                String k = (String) ite.next();
                try {
                    JSONObject logJson = logsJson.optJSONObject(k);
                    ILog log = LogHelper.parse(logJson);
                    if (log == null) {
                        continue;
                    }
                    long lc = now - log.getLocalTime();
                    String logUrl = log.getUrl();
                    List<ILog> ls;
                    if (logs.containsKey(logUrl)) {
                        ls = logs.get(logUrl);
                    } else {
                        ls = new ArrayList<>();
                        logs.put(logUrl, ls);
                    }
                    // Entries past the 50th for a URL stay in the file for a later flush.
                    if (ls.size() >= 50) { // 每个url在这一轮中最多发50个
                        continue;
                    }

                    // Each taken entry is removed from disk before sending, expired ones included,
                    // and the file is rewritten once per entry. removeCache's lock is reentrant
                    // here because this method already holds the same class lock.
                    removeCache(log);
                    if (lc >= TIME_OUT_LIMIT) { // 没过期的需要继续发送，过期的已经删除
                        continue;
                    }


                    ls.add(log);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }

        // A URL whose entries all expired still maps to an empty list, which sendCacheLogs posts
        // as an empty batch.
        AppLogReport.sendCacheLogs(logs);
    }

    private static void writeToLocal(int logType, JSONObject jso) {
        try {
            File logCache = getLogCacheFilePath(logType);
            FileUtil.writeFile(logCache, jso.toString());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
