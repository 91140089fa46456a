/*
 * Keeps a log of one payment attempt at a time as a JSON object in tmp.log, then moves finished
 * attempts into a JSON array in pay.log and uploads them. startSession creates the record with its
 * start time bt; addError, addRetStatus, startCheck and endCheck read it back, add fields and
 * rewrite it; endSession stamps its length, appends it to pay.log, deletes tmp.log and flushes.
 * flush first salvages a leftover record that still has a cid, then posts every stored entry on
 * the thread pool and removes an entry by its bt once the server answers with a non-zero status.
 * mTmpLogLock is held for each single read, write or delete of tmp.log, while mLogLock spans the
 * whole read-change-write of pay.log.
 */
package com.games.gp.sdks.pay;

import android.content.Context;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayLogManager {
    /**
     * Guards pay.log, held across the read-append-write in writeToFile and the read-filter-write
     * in removeLog so parallel upload tasks do not overwrite each other's changes.
     */
    private static final Lock mLogLock = new ReentrantLock();
    /**
     * Guards tmp.log during each single read (readTmpJson), write (writeToTmpFile) or delete
     * (clearTmpFile).
     */
    private static final Lock mTmpLogLock = new ReentrantLock();

    /**
     * Only the number is stored in the record, under "code"; for example OTHERS is written as 102.
     */
    public enum PayResultCode {
        SUCCESS(100), INITIALIZE_FAIL(101), OTHERS(102);
        int code;

        private PayResultCode(int code) {
            this.code = code;
        }
    }

    /**
     * Epoch milliseconds set by PaymentAPI.InitPay; startSession writes "st" as seconds since this
     * value, so if InitPay has not run it stays 0 and st becomes seconds since the epoch.
     */
    public static long gameStartTime = 0;

    /**
     * Errors pile up in one "err" string joined by '#': an existing "a" plus a new "b" becomes
     * "a#b", and because optString gives "" when the key is absent the first error is stored
     * alone.
     */
    public static void addError(String err) {
        if (!issendlog()) {
            return;
        }
        JSONObject tmp = readTmpJson();
        try {
            String error = tmp.optString("err");
            if ("".equals(error)) {
                error = err;
            } else {
                error = error + "#" + err;
            }
            tmp.put("err", error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeToTmpFile(tmp);
    }

    /**
     * "rt" is whole seconds since bt: with bt 12 500 ms ago, 12500 / 1000 gives 12; a record
     * without bt falls back to 0 and so gets seconds since the epoch.
     */
    public static void addRetStatus(PayResultCode ret, String msg) {
        if (!issendlog()) {
            return;
        }
        JSONObject tmp = readTmpJson();
        try {
            tmp.put("code", ret.code);
            tmp.put("cMsg", msg);
            tmp.put("rt", (System.currentTimeMillis() - tmp.optLong("bt", 0)) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeToTmpFile(tmp);
    }

    /**
     * A record can only still be in tmp.log if neither endSession nor an earlier checkTmp cleared
     * it after startSession; it is kept only when it has "cid", which startSession always writes,
     * and is marked "flag" 1 before being moved.
     */
    private static void checkTmp() {
        if (!issendlog()) {
            return;
        }
        JSONObject data = readTmpJson();
        // readTmpJson turns a missing or unreadable file into an empty object, which has no cid
        // and is dropped by the next test.
        if (data == null) {
            return;
        } else if (!data.has("cid")) {
            return;
        }
        try {
            data.put("flag", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Appends to pay.log before deleting tmp.log, so the record is in the upload list before
        // its working copy goes away.
        writeToFile(data);
        clearTmpFile();
    }

    private static void clearTmpFile() {
        if (!issendlog()) {
            return;
        }
        mTmpLogLock.lock();
        try {
            File file = new File(getTmpPath());
            if (file.exists()) {
                // The boolean result of delete is ignored; a file that cannot be deleted is simply
                // read again later.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mTmpLogLock.unlock();
        }
    }

    /**
     * "cr" is stored as the string "1" or "0", and "ct" as whole seconds from bt to the end of the
     * server check.
     */
    public static void endCheck(boolean result, String msg) {
        if (!issendlog()) {
            return;
        }
        JSONObject data = readTmpJson();
        try {
            data.put("cr", result ? "1" : "0");
            data.put("ct", (System.currentTimeMillis() - data.optLong("bt", 0)) / 1000);
            data.put("crm", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeToTmpFile(data);
    }

    /**
     * Closes the current record: stamps "end" in seconds since bt, appends it to pay.log, deletes
     * tmp.log and uploads; the checkTmp inside flush then finds an empty record and does nothing.
     */
    public static void endSession() {
        if (!issendlog()) {
            return;
        }
        JSONObject data = readTmpJson();
        try {
            data.put("end", (System.currentTimeMillis() - data.optLong("bt", 0)) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            writeToFile(data);
            clearTmpFile();
            // false, so entries sent from here are not tagged "flush": 1.
            flush(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a snapshot of pay.log under mLogLock, releases the lock, then posts each entry in its
     * own pool task; with flushOld true every posted entry carries "flush": 1.
     */
    public static void flush(final boolean flushOld) {
        if (!issendlog()) {
            return;
        }
        checkTmp();
        JSONArray logs = null;
        mLogLock.lock();
        try {
            // The parsed array is an in-memory copy, so the fields added below go only into the
            // request and not into pay.log.
            logs = readLogs();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLogLock.unlock();
        }
        if (logs == null || logs.length() == 0) {
            return;
        }
        if (!issendlog()) {
            return;
        }
        Logger.i("logs.length==" + logs.length());
        for (int i = 0; i < logs.length(); i++) {
            try {
                // A non-object entry throws here and is skipped; the remaining entries are still
                // sent.
                final JSONObject json = logs.getJSONObject(i);
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject param = new JSONObject();
                            if (flushOld) {
                                json.put("flush", 1);
                            }
                            // send_time is the moment of posting, in epoch milliseconds.
                            json.put("send_time", System.currentTimeMillis());
                            param.put("pay_data", json.toString());
                            // The entry travels as a string under "pay_data", merged into
                            // AloneParams' basic parameters.
                            String response = GPHttp.postString(LogUrlConfig.URL_SDK_PAY_LOG, "",
                                    AloneParams.getBasicParams(param));

                            JSONObject data = null;
                            if (response != null && !"".equals(response)) {
                                data = new JSONObject(response);
                            }

                            // An entry stays in pay.log for the next flush when the response is
                            // null, empty, lacks "status" or has status 0; a non-JSON response
                            // throws into the Throwable catch and also keeps it.
                            if (data != null && data.optInt("status", 0) != 0) {
                                // bt, the session start in milliseconds, acts as the entry's key;
                                // every entry with the same bt is removed, and a missing bt
                                // matches entries whose bt is 0 or absent.
                                removeLog(json.optLong("bt", 0));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both file paths sit in the files directory of whatever activity GlobalHelper reports as
     * current; each caller wraps the path lookup in a try, so a failure there skips that
     * operation.
     */
    private static Context getContext() {
        return GlobalHelper.getmCurrentActivity();
    }

    private static String getLogPath() {
        return getContext().getFilesDir() + "/pay.log";
    }

    private static String getTmpPath() {
        return getContext().getFilesDir() + "/tmp.log";
    }

    /**
     * Returns true as written, so every guard in this class passes.
     */
    public static boolean issendlog() {
        return true;
    }

    /**
     * Returns null if reading throws; callers that write the array back hold mLogLock across this
     * read.
     */
    private static JSONArray readLogs() {
        if (!issendlog()) {
            return null;
        }
        try {
            File logFile = new File(getLogPath());
            return FileUtil.readJSONArray(logFile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * While issendlog is true this never returns null: a missing, empty or unreadable file yields
     * a fresh empty object, so callers add fields without checks.
     */
    private static JSONObject readTmpJson() {
        if (!issendlog()) {
            return null;
        }
        mTmpLogLock.lock();
        try {
            JSONObject data = FileUtil.readJSONObject(new File(getTmpPath()));
            if (data == null) {
                data = new JSONObject();
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mTmpLogLock.unlock();
        }
        return new JSONObject();
    }

    /**
     * Rewrites pay.log without the entries whose bt equals time; entries that are not objects fail
     * getJSONObject and are dropped as well.
     */
    private static void removeLog(long time) {
        if (!issendlog()) {
            return;
        }
        mLogLock.lock();
        try {
            JSONArray array = readLogs();
            if (array == null) {
                return;
            }
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    // optLong defaults to 0 when the entry has no bt.
                    if (obj.optLong("bt") != time) {
                        newArray.put(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            FileUtil.writeJSONArray(getLogPath(), newArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLogLock.unlock();
        }
    }

    /**
     * "ck" is the number of seconds from bt to the start of the server check.
     */
    public static void startCheck() {
        if (!issendlog()) {
            return;
        }
        JSONObject data = readTmpJson();
        try {
            data.put("ck", (System.currentTimeMillis() - data.optLong("bt", 0)) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeToTmpFile(data);
    }

    /**
     * Starts a new record and overwrites tmp.log with it, so an unfinished earlier record still
     * there is replaced rather than salvaged; "st" is seconds since gameStartTime, e.g. 90 000 ms
     * after InitPay gives 90.
     */
    public static void startSession(Context context, int cid, String cname, String cprice, String ptype) {
        if (!issendlog()) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("cid", cid);
            data.put("product", cname);
            data.put("price", cprice);
            data.put("payT", ptype);
            data.put("bt", System.currentTimeMillis());
            data.put("st", (System.currentTimeMillis() - gameStartTime) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeToTmpFile(data);
    }

    /**
     * If pay.log is missing or unreadable a new array is started, so the file then holds only this
     * entry.
     */
    private static void writeToFile(JSONObject data) {
        if (!issendlog()) {
            return;
        }
        mLogLock.lock();
        try {
            Logger.e("writeToFile");
            JSONArray logs = readLogs();
            if (logs == null) {
                logs = new JSONArray();
            }
            logs.put(data);
            FileUtil.writeJSONArray(getLogPath(), logs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLogLock.unlock();
        }
    }

    /**
     * Replaces the whole content of tmp.log with data.
     */
    private static void writeToTmpFile(JSONObject data) {
        if (!issendlog()) {
            return;
        }
        mTmpLogLock.lock();
        try {
            FileUtil.writeJSONObject(getTmpPath(), data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mTmpLogLock.unlock();
        }
    }
}
