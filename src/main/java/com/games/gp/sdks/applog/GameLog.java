/*
 * Concrete log for one game event, made of a group and an action. It is sent to the events URL,
 * and both the sent and the cached JSON use the keys event and action.
 */
package com.games.gp.sdks.applog;

import com.games.gp.sdks.net.configs.LogUrlConfig;

import org.json.JSONObject;

public class GameLog extends ILog {


    private String group;
    /**
     * These fields have no initializers because the JSON constructor fills them through
     * parseFromJson, called from the superclass constructor. An initializer would run afterwards
     * and wipe those values.
     */
    private String action;

    GameLog(String group, String action) {
        super(TYPE_GAME_LOG);
        this.group = group;
        this.action = action;
    }

    GameLog(JSONObject jso) {
        super(jso);
    }

    @Override
    String getUrl() {
        return LogUrlConfig.URL_EVENTS_LOG;
    }

    @Override
    void parseFromJson(JSONObject jso) {
        super.parseFromJson(jso);
        try {
            // Missing keys become empty strings.
            group = jso.optString("event", "");
            action = jso.optString("action", "");
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    void writeToJson(JSONObject jso) {
        super.writeToJson(jso);
        try {
            jso.put("event", group);
            jso.put("action", action);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
