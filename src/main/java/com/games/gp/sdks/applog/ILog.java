/*
 * Base for cached, sendable logs. A new log gets a persisted ID and a capture time in seconds,
 * while one rebuilt from stored JSON restores both plus its type. Subclasses supply the URL and
 * their own fields through writeToJson and parseFromJson. toWriteData wraps those fields with the
 * ID, type and time for the disk cache, whereas getSendData carries only the subclass fields.
 */
package com.games.gp.sdks.applog;

import org.json.JSONObject;

abstract class ILog {

    private long logId;
    private int logType;
    private long localTime;

    ILog(int logType) {
        this.logId = IDCreator.get();
        this.localTime = System.currentTimeMillis() / 1000;
        this.logType = logType;
    }

    static final int TYPE_GAME_LOG = 5; // 游戏事件

    ILog(JSONObject jso) {
        this.logId = jso.optLong("logId", 0);
        // Defaults to -1, so a record without a type is ignored by AppLogCache.
        this.logType = jso.optInt("logType", -1);
        this.localTime = jso.optLong("localTime", 0);
        parseFromJson(jso);
    }

    long getLocalTime() {
        return localTime;
    }

    long getLogId() {
        return logId;
    }

    int getLogType() {
        return logType;
    }

    final JSONObject getSendData() {
        JSONObject jso = new JSONObject();
        writeToJson(jso);
        return jso;
    }

    /**
     * Empty by default, which makes sendLog skip the log.
     */
    String getUrl() {
        return "";
    }

    void parseFromJson(JSONObject jso) {

    }

    final JSONObject toWriteData() {
        JSONObject jso = new JSONObject();
        try {
            jso.put("logId", logId);
            jso.put("logType", logType);
            jso.put("localTime", localTime);
            writeToJson(jso);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return jso;
    }

    void writeToJson(JSONObject jso) {

    }
}
