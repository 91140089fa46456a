/*
 * Chooses and remembers the server node, the prefix GlobalUrilHelper puts before the host. The
 * node is cached in a static field and backed by the preference key "server_node_selected".
 * trySelectNode reuses a stored node or asks an IHostSwitch picked by app id to choose one, then
 * stores it, activates it and reports completion.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.common.CommonHostUtils;
import com.games.gp.sdks.net.common.IHostSwitch;
import com.games.gp.sdks.net.common.UltrmanHostUtils;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

public class HostHelper {

    private static String mCurrentServerNode = "";
    private static IHostSwitch mImpl;

    private static String getCurrentNode() {
        return DataCenter.GetStringFromSp("server_node_selected", "");
    }

    /**
     * The toast appears only when a specific test package is installed; the switch happens in
     * every case.
     */
    public static void forceSwitchToNode(String node) {
        if(Utils.isInstall(GlobalHelper.getmCurrentActivity(),"com.obtalor.log.test")){
            GlobalHelper.showToast("强制切换服务器节点："+node);
        }
        switchServerNode(node);
    }

    /**
     * Falls back to "sg" for app id 100100 and "us" otherwise; this default is cached in memory
     * only and not written to preferences, so trySelectNode still asks the switcher.
     */
    public static String getServerNode() {
        if (TextUtils.isEmpty(mCurrentServerNode)) {
            String nodeValue = getCurrentNode();
            if (TextUtils.isEmpty(nodeValue)) {
                if (Utils.getAppId(GlobalHelper.getmCurrentActivity()) == 100100) {
                    mCurrentServerNode = "sg";
                } else {
                    mCurrentServerNode = "us";
                }
            } else {
                mCurrentServerNode = nodeValue;
            }
        }
        return mCurrentServerNode;
    }


    /**
     * The implementation is picked on the first call and kept, so the app id is read only once.
     */
    private static IHostSwitch get() {
        if (mImpl == null) {
            if (Utils.getAppId(GlobalHelper.getmCurrentActivity()) == 100100) {
                mImpl = new UltrmanHostUtils();
            } else {
                mImpl = new CommonHostUtils();
            }
        }
        return mImpl;
    }

    public static void switchServerNode(String node) {
        mCurrentServerNode = node;
        DataCenter.SetStringToSp("server_node_selected", node);
    }

    /**
     * finish may be null. A stored node and a node chosen by switchHost both go through
     * nodeResult, so both paths persist and activate the node the same way.
     */
    public static void trySelectNode(Action<Boolean> finish) {
        Action<String> nodeResult = result -> {
            if(Utils.isInstall(GlobalHelper.getmCurrentActivity(),"com.obtalor.log.test")){
                GlobalHelper.showToast("当前节点为："+result);
            }
            switchServerNode(result);
            get().activeType(result);
            if (finish != null) {
                finish.onResult(true);
            }
        };
        String node = getCurrentNode();
        if (TextUtils.isEmpty(node)) {
            get().switchHost(nodeResult);
        } else {
            nodeResult.onResult(node);
        }
    }

}
