package com.games.gp.sdks.net.common;

import com.games.gp.sdks.inf.Action;

/**
 * Chooses the server node ("us", "sg") and switches the SDK's addresses to it.
 */
public interface IHostSwitch {
    void switchHost(Action<String> callback);

    void activeType(String node);
}
