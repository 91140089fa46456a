/*
 * Runs each arena request through PlaneBiz on its own new thread and hands the raw result string
 * to the Unity object named by callback, always through its OnResult method.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.user.common.PlaneBiz;
import com.games.gp.sdks.utils.UnityHelper;

public class ArenaManager {
    public static void getArenaList(final String callback) {
        // The PlaneBiz call returns its result directly, so it runs off the calling thread;
        // nothing limits how many of these threads run at once.
        new Thread() {
            @Override
            public void run() {
                String arenaInfo = PlaneBiz.getInstance().getArenaList();
                UnityHelper.UnitySendMessage(callback, "OnResult", arenaInfo);
            }
        }.start();
    }

    public static void getArenaRival(final String callback) {
        new Thread() {
            @Override
            public void run() {
                String arenaRivalInfo = PlaneBiz.getInstance().getArenaRival();
                UnityHelper.UnitySendMessage(callback, "OnResult", arenaRivalInfo);
            }
        }.start();
    }

    public static void submitArenaResult(final String rival_uid, final String is_win, final String my_score, final String rival_score, final String callback) {
        new Thread() {
            @Override
            public void run() {
                // All four values are passed through as strings, unchanged.
                String submitArenaRst = PlaneBiz.getInstance().submitArenaResult(rival_uid, is_win, my_score, rival_score);
                UnityHelper.UnitySendMessage(callback, "OnResult", submitArenaRst);
            }
        }.start();
    }

}
