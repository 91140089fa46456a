/*
 * Relays mail requests from Unity. Each method runs a MailNet call on a ThreadPool thread and
 * returns at once, then passes the returned string unchanged to UnityHelper.UnitySendMessage for
 * the given game object and method.
 */
package com.games.gp.sdks.game.theroad;

import com.games.gp.sdks.game.theroad.mail.MailNet;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class MailAPI {
    //获取邮件列表
    public static void getMailList(final String gameObjectName, final String methodStr) {
        Logger.i("getMailList ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = MailNet.getMail();
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, result);
            }
        });
    }

    //领取邮件
    public static void receiveMails(final String idList, final String gameObjectName, final String methodStr) {
        Logger.i("receiveMails " + idList);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // idList is forwarded exactly as Unity sent it, with no splitting or checks.
                String result = MailNet.receiveMails(idList);
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, result);
            }
        });
    }

}
