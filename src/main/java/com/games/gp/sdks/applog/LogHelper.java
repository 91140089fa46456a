package com.games.gp.sdks.applog;

import org.json.JSONObject;

/**
 * Rebuilds a cached log from what toWriteData stored; null for null or an unknown type.
 */
class LogHelper {
    static ILog parse(JSONObject jso) {
        if (jso == null) {
            return null;
        }
        if (jso.optInt("logType", -1) == ILog.TYPE_GAME_LOG) {
            return new GameLog(jso);
        }
        return null;
    }
}
