/*
 * Bridges a Unity game to the account server: each public method takes a game object name and a
 * method name, does its work on ThreadPool, and hands the reply string to
 * UnityHelper.UnitySendMessage. Login runs in two steps that share static state. accountLogin
 * chooses guest or account mode, records the mode in AccGuestLoginData and, for accounts, saves
 * the platform ID under the "account_id" preference. serverLogin then reads that mode and ID to
 * log in to a chosen server. Server-login replies go first to onLoginResult, which tells the
 * connect implementation whether this was a login or a new registration, and then to Unity;
 * successful replies are copied into AccUserLoginData or AccGuestLoginData.
 */
package com.games.gp.sdks.game.theroad;

import android.text.TextUtils;

import com.games.gp.sdks.game.theroad.account.AccUserLoginData;
import com.games.gp.sdks.game.theroad.account.AccountNet;
import com.games.gp.sdks.game.theroad.account.TheroadGameUser;
import com.games.gp.sdks.game.theroad.guest.AccGuestLoginData;
import com.games.gp.sdks.game.theroad.param.TheroadParam;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.net.HostHelper;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

public class AccountAPI {
    // the game's player and its request fields, from Unity's first call into this API
    static {
        GlobalHelper.setGameUser(new TheroadGameUser());
        GlobalHelper.addParam(new TheroadParam());
    }

    /**
     * The last accepted accountLogin and serverLogin calls, each method keeping its own. They
     * start at -1, so the first call of each always passes the 1000 ms check.
     */
    private static long lastPlatLoginTime = -1;
    private static long lastServerLoginTime = -1;

    /**
     * 平台登录接口
     */
    public static void accountLogin(boolean isGuest, final String gameObjectName, final String methodStr) {
        Logger.i("accountLogin " + isGuest + ",," + gameObjectName + "," + methodStr);
        //这里避免重复触发登录流程，这里简单处理，1s内不再继续执行。
        long curTime = System.currentTimeMillis();
        // A call within 1000 ms of the last accepted call of the same method is dropped, and Unity
        // gets no reply. For example, accountLogin at t=5000 followed by accountLogin at t=5800
        // returns silently. Dropped calls do not move the timestamp.
        if (curTime - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        } else {
            lastPlatLoginTime = curTime;
        }

        // Guest mode pins the server node. The first guest login stores whatever node HostHelper
        // uses at that moment under "guest_server_node", and each later guest login switches back
        // to that stored node before logging in.
        if (isGuest) {
            String nodestr = DataCenter.GetStringFromSp("guest_server_node", "");
            if (TextUtils.isEmpty(nodestr)) {
                DataCenter.SetStringToSp("guest_server_node", HostHelper.getServerNode());
            } else {
                HostHelper.forceSwitchToNode(nodestr);
            }
            doGuestLoginLogic(gameObjectName, methodStr);
        } else {
            // Account mode first shows the platform login UI and only then does the platform login
            // with the ID it returns.
            doAccountLoginLogic(gameObjectName, methodStr);
        }
    }

    public static void serverLogin(int serverId, String nodeId, final String gameObjectName, final String methodStr) {
        Logger.i("serverLogin " + serverId + ",," + gameObjectName + "," + methodStr);

        long curTime = System.currentTimeMillis();
        if (curTime - lastServerLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        } else {
            lastServerLoginTime = curTime;
        }
        // A non-empty nodeId switches the host before the request; an empty or null one keeps the
        // current node.
        if (!TextUtils.isEmpty(nodeId)) {
            HostHelper.forceSwitchToNode(nodeId);
        }
        // The mode comes from the guest flag set by the last accountLogin, so accountLogin must
        // run first. The server ID is stored as text, e.g. 12 becomes "12".
        boolean isGuest = AccGuestLoginData.Instance().getGuestLogin();
        if (isGuest) {
            AccGuestLoginData.Instance().setServerID("" + serverId);
            doGuestServerLogin("" + serverId, gameObjectName, methodStr);
        } else {
            AccUserLoginData.Instance().setServerID("" + serverId);
            doAccountServerLogin("" + serverId, gameObjectName, methodStr);
        }
    }

    /**
     * Runs AccountNet.doLogin on a pool thread and passes its result string to the callback on
     * that same thread. Guests pass an empty user ID and accounts pass the platform ID.
     */
    private static void doGamePlatLogin(String userId, final Action<String> callback) {
        final String unionID = userId;
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = AccountNet.doLogin(unionID);
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    //异步登陆服务器
    private static void doGameServerLogin(String userId, String sid, final Action<String> callback) {
        final String unionID = userId;
        final String serverID = sid;
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = AccountNet.doServerLogin(unionID, serverID);
                // onLoginResult runs before the callback, so the connect implementation learns the
                // login or registration outcome before Unity receives the reply.
                onLoginResult(result);
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    private static void doGuestLoginLogic(final String gameObjectName, final String methodStr) {
        Logger.i("游客登录");
        // serverLogin later reads this flag to choose the guest path.
        AccGuestLoginData.Instance().setGuestLogin(true); //设置游客登陆

        // Guests log in with an empty user ID, and the raw reply goes to Unity without parsing.
        doGamePlatLogin("", new Action<String>() {
            @Override
            public void onResult(String reply) {
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, reply);
            }
        });

    }

    private static void doGuestServerLogin(String sid, final String gameObjectName, final String methodStr) {
        doGameServerLogin("", sid, new Action<String>() {
            @Override
            public void onResult(String reply) {
                try {
                    JSONObject jobj = new JSONObject(reply);
                    int status = jobj.optInt("status", 0);
                    JSONObject data = jobj.optJSONObject("data");
                    // Identity is stored only when status is 1 and data exists. Any other reply,
                    // or one that fails to parse, leaves the stored data as it was but still goes
                    // to Unity below.
                    if (data != null && status == 1) {
                        String uid = data.optString("uid", "");
                        // The account guid takes the uid only when it is non-empty, while the
                        // guest guid below takes it even when it is empty.
                        if (!TextUtils.isEmpty(uid)) {
                            AccUserLoginData.Instance().setGuid(uid);
                        }

                        AccGuestLoginData.Instance().setGuestLogin(true); //设置游客登陆
                        //用于游客绑定
                        AccGuestLoginData.Instance().setGuid(uid);
                        String nickname = data.optString("nickname", "");
                        AccGuestLoginData.Instance().setMnickname(nickname);
                        long regTime = data.optLong("regTime", 0);
                        AccGuestLoginData.Instance().setMregtime(regTime);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, reply);
            }
        });
    }

    private static void doAccountLoginLogic(final String gameObjectName, final String methodStr) {
        Logger.i("账号登录");
        // The flag is cleared before the login UI opens, so serverLogin takes the account path
        // even if the user then fails or cancels.
        AccGuestLoginData.Instance().setGuestLogin(false); //取消游客登陆
        doAccountLogin(new Action<String>() {
            @Override
            public void onResult(String uid) {
                Logger.i("账号登录返回唯一platID：" + uid);
                // doAccountLogin hands back an empty string for any non-success status. In that
                // case Unity gets a status 0 JSON from sendJson and no platform login runs.
                if (TextUtils.isEmpty(uid)) {
                    UnityHelper.UnitySendMessage(gameObjectName, methodStr, "" + sendJson(0, "账号登录失败"));
                    return;
                }
                //账号登陆
                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_id", uid);
                // doAccountServerLogin reads back the ID saved just above under "account_id" for
                // the server login.
                doGamePlatLogin(uid, new Action<String>() {//这里还是传递userid
                    @Override
                    public void onResult(String reply) {
                        UnityHelper.UnitySendMessage(gameObjectName, methodStr, reply);
                    }
                });
            }
        });
    }

    private static void doAccountServerLogin(String sid, String gameObjectName, final String methodStr) {
        // Reads the platform ID saved by doAccountLoginLogic; if none was ever saved, the empty
        // default is sent as the user ID.
        String userID = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_id", "");
        doGameServerLogin(userID, sid, new Action<String>() {
            @Override
            public void onResult(String reply) {
                try {
                    JSONObject jobj = new JSONObject(reply);
                    int status = jobj.optInt("status", 0);
                    JSONObject data = jobj.optJSONObject("data");
                    if (data != null && status == 1) {
                        String uid = data.optString("uid", "");
                        AccGuestLoginData.Instance().setGuestLogin(false); //取消游客登陆
                        AccUserLoginData.Instance().setGuid(uid);     //服务器id
                        String nickname = data.optString("nickname", "");
                        AccUserLoginData.Instance().setMnickname(nickname);
                        long regTime = data.optLong("regTime", 0);
                        AccUserLoginData.Instance().setMregtime(regTime);
                        int guest_bind = data.optInt("guest_bind", 0);
                        // A guest_bind of 1 means the server joined a guest to this account.
                        // dealOnGuestBindResult then replaces the guid just stored with the
                        // guest's guid.
                        if (guest_bind == 1) {
                            Logger.i("服务器自动绑定游客 客户端清本地");
                            dealOnGuestBindResult(jobj);
                        }
                    }
                    // Runs for every reply that parses, whatever its status, with the account guid
                    // as it stands after the steps above; a parse failure skips it.
                    LogOffAPI.handleLogoffInfo(reply, AccUserLoginData.Instance().getGuid());//保存账号注销信息

                } catch (Exception e) {
                    e.printStackTrace();
                }
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, reply);
            }
        });
    }

    //心跳
    public static void gameHeart(final String gameObjectName, final String methodStr) {
        Logger.i("gameHeart ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The reply goes to Unity unchanged and nothing here reads it.
                String result = AccountNet.doHeart();
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, result);
            }
        });
    }

    //修改昵称
    public static void updateNickName(final String nickName, final String gameObjectName, final String methodStr) {
        Logger.i("updateNickName ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The nickname is forwarded as given, and the reply goes to Unity unparsed.
                String result = AccountNet.updateNickname(nickName);
                UnityHelper.UnitySendMessage(gameObjectName, methodStr, result);
            }
        });
    }

    //异步应答
    private static void onLoginResult(String result) {
        try {

            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.optInt("status", 0);
            // Any status other than 1, including a missing status that defaults to 0, reports a
            // failed login.
            if (status != 1) {
                GlobalHelper.getConnectImpl().onLoginResult(false);
                return;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            // Missing time and regTime both default to 0. A reply without them therefore differs
            // by 0 and counts as a registration.
            long time = data.optLong("time", 0);
            long regtime = data.optLong("regTime", 0);

            // If the server time and regTime are within 10000 of each other, the login counts as a
            // new registration. For example, time=15000 and regTime=8000 differ by 7000, so
            // onRegResult fires. A reply that does not parse, or has no data, is a failed login.
            if (Math.abs(time - regtime) < 10000) // 调用动画注册回调
            {
                GlobalHelper.getConnectImpl().onRegResult(true);
            } else { // 调用动画的登陆回调
                GlobalHelper.getConnectImpl().onLoginResult(true);
            }

        } catch (Exception e) {
            GlobalHelper.getConnectImpl().onLoginResult(false);
        }
    }


    private static void doAccountLogin(final Action<String> callback) {
        Logger.i("doAccountLogin");
        // LoginAPI.show is started on the UI thread. The callback maps SUCCESS to msg.platID and
        // every other status to an empty string, which doAccountLoginLogic treats as failure.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginAPI.show(new Action<LoginResultMsg>() {
                    @Override
                    public void onResult(LoginResultMsg msg) {
                        if (msg.status == LoginStatus.SUCCESS) {
                            callback.onResult(msg.platID);
                        } else {
                            callback.onResult("");
                        }
                    }
                });
            }
        });

    }

    //返回字符串
    private static String sendJson(int status, String msg) {
        // Falls back to an empty string if building the object throws; e.g. sendJson(0, "x")
        // returns {"status":0,"msg":"x"}.
        String result = "";
        try {
            JSONObject jsObject = new JSONObject();
            jsObject.put("status", status);
            jsObject.put("msg", msg);
            result = jsObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //处理服务器端反馈游客绑定结果
    private static boolean dealOnGuestBindResult(JSONObject reply) {
        // Returns false without changes unless the reply's status is 1. doAccountServerLogin calls
        // it only after checking that already.
        if (reply.optInt("status", 0) != 1) {//如果绑定失败
            return false;
        }
        try {
            //绑定业务
            AccGuestLoginData.Instance().setGuestLogin(false);//切换为账号登陆状态
            // The guest guid and server ID are read here, before they are cleared below, so the
            // account guid, the bind flag and the account server ID get the guest's values. The
            // server ID set earlier by serverLogin is replaced with the guest's, and bind success
            // is recorded against the guest guid.
            AccUserLoginData.Instance().setGuid(AccGuestLoginData.Instance().getGuid());
            AccGuestLoginData.Instance().setisBdSuc(AccGuestLoginData.Instance().getGuid(), true);//设置游客绑定成功
            //区服数据
            AccUserLoginData.Instance().setServerID(AccGuestLoginData.Instance().getServerID());

            //清除游客数据
            AccGuestLoginData.Instance().setGuid("");
            // Both guest fields are emptied, so no guest identity remains stored after the merge.
            AccGuestLoginData.Instance().setServerID("");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }
}
