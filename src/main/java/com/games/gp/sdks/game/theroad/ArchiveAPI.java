/*
 * Relays archive requests from Unity. Each method calls the matching ArchiveNet function on a
 * ThreadPool thread and returns at once. The result string is later passed unchanged to
 * UnityHelper.UnitySendMessage for the given game object and method. No parsing or checking
 * happens here, so the Unity side must interpret the reply.
 */
package com.games.gp.sdks.game.theroad;

import com.games.gp.sdks.game.theroad.archive.ArchiveNet;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class ArchiveAPI {
    //获取玩家存档
    public static void getMyArchive(final String archiveTypes, final String gameObjectName, final String methodStr) {
        Logger.i("getMyArchive  ," + archiveTypes);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // archiveTypes is forwarded as the single string Unity sent, without splitting.
                String result = ArchiveNet.getMyArchive( archiveTypes);
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, result);
            }
        });
    }

    //获取其他玩家经验存档
    public static void getRivalArchive(final String rival, final String archiveTypes, final String gameObjectName, final String methodStr) {
        Logger.i("getRivalArchive  ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = ArchiveNet.getRivalArchive(rival, archiveTypes);
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, result);
            }
        });
    }

    //上传经验存档
    public static void uploadArchive(final String jsonStr, final String gameObjectName, final String methodStr) {
        Logger.i("uploadArchive " + jsonStr);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // jsonStr is logged in full and forwarded as-is; uploadArchive maps to
                // ArchiveNet.updateArchive.
                String result = ArchiveNet.updateArchive(jsonStr);
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, result);
            }
        });
    }
}
