package com.games.gp.sdks.pay;

import com.games.gp.sdks.inf.Action2;

import org.json.JSONObject;

/**
 * Checks a recovered purchase with the server; the callback gets (passed, server message).
 */
public interface MissOrderChecker {
    void check(JSONObject param, Action2<Boolean, String> callback);
}
