package com.games.gp.sdks.net;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ThreadPool;

/**
 * Fetches the game's pack list (param config) from the SDK server.
 */
public class ParamUtils {

    /**
     * The user impl fetches the list and hands it to the game; the connect impl and the callback
     * (if any) get it too.
     */
    public static void requestParamConfig(final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = GlobalHelper.getUserImpl().getParamConfig();
                GlobalHelper.getConnectImpl().onGotPacksList(ret);
                if (callback != null) {
                    callback.onResult(ret);
                }
            }
        });
    }
}
