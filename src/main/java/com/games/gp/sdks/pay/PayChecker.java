/*
 * Uploads payment receipts to the server for checking and keeps a retry log of receipts that got
 * no parseable reply. doCheck posts one receipt, deletes its log entry when the server answers,
 * and writes it back with a higher try count when it does not. flushLogs replays every logged
 * receipt through doCheck on the thread pool. The log is a JSON array in checker.log in the
 * current activity's files directory, and removeLog and writeToFile rewrite it under the class
 * lock, so their read-modify-write steps do not overlap.
 */
package com.games.gp.sdks.pay;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.HostHelper;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付回调，检测验证信息
 *
 */
public class PayChecker {

    /**
     * 向服务器校验订单，请求无返回时写入本地日志以便之后重试
     *
     * @param jsonObject : 数据体
     * @param action ： 回调方法
     */
    public static void doCheck(JSONObject jsonObject, final Action2<Boolean, String> action) {
        boolean isSuccess = false;
        String retMsg = "";
        try {
            if (jsonObject == null) {
                jsonObject =  new JSONObject();
            }

            //本地日志id不上传到服务器
            long id = jsonObject.optLong("id", -1);
            // A positive id marks a receipt replayed from the log; the id is kept locally to find
            // the entry again but is not sent.
            if (id > 0) {
                jsonObject.remove("id");
            }

            int times = jsonObject.optInt("times", 0);

            String ret = "";
            // In forced-order mode, the URL is built from the current server node; otherwise the
            // user implementation supplies it.
            if (GlobalHelper.getUserImpl().forceOrder()) {
                    ret = GPHttp.postString("https://" + HostHelper.getServerNode() + "api.gamesvc.example/pay/notifyNew", "", jsonObject);
            } else {
                ret = GPHttp.postString(GlobalHelper.getUserImpl().getPayCheckUrl(), "", jsonObject);
            }
            Logger.e("检测日志: " + id + "/ " + times + ", ret=>" + ret);
            JSONObject json = null;
            try {
                json = new JSONObject(ret);
            } catch (Exception e) {
                // an empty or non-JSON body is no answer
            }
            // Any JSON reply counts as an answer, even one with a failing status, so the logged
            // entry is dropped and not retried; only the msg of a status other than 1 is passed
            // back.
            if (json != null) {
                int status = json.optInt("status", 0);
                if (status == 1) {
                    isSuccess = true;
                } else {
                    retMsg = json.optString("msg", "");
                }
                if (id > 0) {
                    removeLog(id);
                }
            } else if (id <= 0) {
                // No answer on a first attempt: the receipt is logged with a new id and times set
                // to 1.
                writeToFile(jsonObject);
            } else {
                // No answer on a replay: the old entry is removed and the receipt is added again
                // under the same id with times one higher. Trace: a receipt that first fails is
                // stored with times 1, later retries raise it to 5, and the retry that fails at
                // times 5 is removed and not written again, for six attempts in all.
                removeLog(id);
                try {
                    jsonObject.put("id", id);
                } catch (Exception e) {
                }
                writeToFile(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The action, if given, is called once whatever happened, with false and an empty message
        // after any exception.
        if (action != null) {
            action.onResult(isSuccess, retMsg);
        }
    }

    /**
     * 检测包月状态
     *
     */
    public static void doCheckMonthStats(JSONObject requestParams, Action2<Boolean, String> action) {
        boolean isSuccess = false;
        String retMsg = "";
        try {
            if (requestParams == null) {
                requestParams = new JSONObject();
            }

            // Succeeds only when status is 1 and data.month_status is 1; a status 1 reply without
            // data throws, which leaves isSuccess false.
            String ret = GPHttp.postString("https://" + HostHelper.getServerNode() + "api.gamesvc.example/pay/findMonthly", "", requestParams);
            if (!TextUtils.isEmpty(ret)) {
                JSONObject json = new JSONObject(ret);
                int status = json.optInt("status", 0);
                if (status == 1) {
                    JSONObject data = json.getJSONObject("data");
                    isSuccess = data.optInt("month_status") == 1;
                } else {
                    retMsg = json.optString("msg", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (action != null) {
            action.onResult(isSuccess, retMsg);
        }
    }

    /**
     * 刷新log日志到服务器中
     *
     */
    public static void flushLogs(final boolean needFlushOld) {
        JSONArray jsonArray = null;
        try {
            jsonArray = readLogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is sent when the log is missing or empty, or when PayLogManager.issendlog()
        // returns false.
        if (jsonArray == null || jsonArray.length() == 0 || !PayLogManager.issendlog()) {
            return;
        }


        Logger.i("logs.length==" + jsonArray.length());
        // Each entry is replayed on its own pool thread with no callback; the class lock
        // serializes the removeLog and writeToFile calls these replays make.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                final JSONObject json = jsonArray.getJSONObject(i);
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (needFlushOld) {
                                // Marks the replayed body with flush set to 1 when the caller asks
                                // for it.
                                json.put("flush", 1);
                            }
                            doCheck(json, null);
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


    private static String getLogPath() {
        Context context = GlobalHelper.getmCurrentActivity();
        // Without a current activity there is no path, and readLogs and writeToFile then do
        // nothing.
        if (context == null) {
            return "";
        }
        return context.getFilesDir() + "/checker.log";
    }

    private static JSONArray readLogs() {
        try {
            String path = getLogPath();
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            return FileUtil.readJSONArray(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static synchronized void removeLog(long id) {
        try {
            JSONArray jsonArray = readLogs();
            if (jsonArray == null) {
                return;
            }
            JSONArray newJSONArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    // Keeps every entry whose id differs; an entry without an id reads as 0 and so
                    // is kept for any positive id.
                    if (json.optLong("id") != id) {
                        newJSONArray.put(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            FileUtil.writeJSONArray(getLogPath(), newJSONArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static synchronized void writeToFile(JSONObject jsonObject) {
        try {
            int times = jsonObject.optInt("times", 0);
            // A receipt already tried five times is dropped instead of logged.
            if (times >= 5) {
                Logger.i("发送次数太多, 不在尝试重新请求: " + jsonObject);
                return;
            }
            // A first-time receipt gets the current time in milliseconds as its id, while a
            // replayed one keeps the id that doCheck put back.
            if (jsonObject.optLong("id", -1) < 0) {
                jsonObject.put("id", System.currentTimeMillis());
            }
            jsonObject.put("times", times + 1);
            // create_time is set once and survives later rewrites.
            if (!jsonObject.has("create_time")) {
                jsonObject.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            String path = getLogPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            JSONArray jsonArray = readLogs();
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            jsonArray.put(jsonObject);
            FileUtil.writeJSONArray(path, jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
