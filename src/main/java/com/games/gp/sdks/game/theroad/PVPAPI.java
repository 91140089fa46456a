/*
 * Relays PvP requests from Unity. Each method runs one PvpNet call on a ThreadPool thread and
 * returns to the caller at once, then later passes the result string unchanged to
 * UnityHelper.UnitySendMessage for the given game object and method. Only uploadRank and getRank
 * reshape their arguments, turning a boolean and ints into strings before the call.
 */
package com.games.gp.sdks.game.theroad;

import com.games.gp.sdks.game.theroad.pvp.PvpNet;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class PVPAPI {

    //获取pvp 排名信息
    public static void getMyRankInfo(final String gameObjectName, final String methodStr) {
        Logger.i("getMyRankInfo ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = PvpNet.getMyRankInfo();
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, result);
            }
        });
    }

    //获取匹配对手信息
    public static void findRivals(final String gameObjectName, final String methodStr) {
        // findRivals logs under the name getRank, as do uploadRank and getRank, so log lines alone
        // do not tell these calls apart.
        Logger.i("getRank ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = PvpNet.findRivals();
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, result);
            }
        });
    }

    //上传排名
    public static void uploadRank(final String rand, final boolean isSucc, final float score,
                                  final String rivalid, final String rivalRank, final int level,
                                  final String gameObjectName, final String methodStr) {
        Logger.i("getRank ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The win flag travels as text: true becomes "1" and false becomes "0". level is
                // also turned into a string, e.g. 7 becomes "7", while score stays a float.
                String resultStr = isSucc ? "1" : "0";
                String result = PvpNet.uploadRank(rand, resultStr, score, rivalid, rivalRank, "" + level);
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, result);
            }
        });
    }

    //获取战斗记录列表
    public static void getFightReport(final String gameObjectName, final String methodStr) {
        Logger.i("getFightReport ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = PvpNet.getFightReport();
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, result);
            }
        });
    }

    //获取排行（pvp和工会战）阶位
    public static void getRank(final int grade, final String gameObjectName, final String methodStr) {
        Logger.i("getRank ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The grade int is sent as its decimal string, e.g. 3 becomes "3".
                String result = PvpNet.getRank("" + grade);
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, result);
            }
        });
    }

}
