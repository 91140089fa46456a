/*
 * Chooses a server node, us or sg, and points the SDK's API and store base URLs at it. switchHost
 * fills nodeMap with two candidate hosts and returns a remembered node at once if one is stored.
 * Otherwise checkType probes every host in parallel, and the first host to answer with status 1
 * supplies the node. When all probes are done, us is reported as a default, and a one-shot flag in
 * switchHost drops it if a node was already delivered. activeType then writes the chosen node into
 * static URL fields through reflection.
 */
package com.games.gp.sdks.net.common;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 外服节点切换逻辑
 * 1. 有历史节点记录时，直接使用历史节点
 * 2. 否则同时请求多个地址，先返回的节点去使用
 * 3. 所有请求都失败，默认使用us
 */
public class CommonHostUtils implements IHostSwitch {

    /**
     * Maps each probe host to the node name used when that host answers without a data block;
     * switchHost refills it before each probe, and checkType's worker threads only read it.
     */
    private final HashMap<String, String> nodeMap = new HashMap<String, String>();

    /**
     * 检测可用节点
     */
    private void checkType(Action<String> cb) throws InterruptedException {
        // A fresh cached pool per probe runs the HTTP calls, so each one can be awaited with a
        // timeout and cancelled; the worker that finishes last shuts it down.
        final ExecutorService executor = Executors.newCachedThreadPool();   //创建一个线程池
        final AtomicBoolean isGetSuccess = new AtomicBoolean(false);
        // Counts the workers still running; the worker that brings it to zero sends the default.
        final AtomicInteger counter = new AtomicInteger(nodeMap.size());
        for (final String url : nodeMap.keySet()) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Future<JSONObject> future = submitToPool(executor, url);
                    try {
                        // Waits at most 3 seconds. A timeout, an interrupt or a reply with no
                        // integer status throws into the catch, so that host counts as failed;
                        // submitToPool returns an empty object on any error, which makes getInt
                        // throw here.
                        JSONObject object = future.get(3, TimeUnit.SECONDS);
                        boolean isSuccess = object.getInt("status") == 1;
                        // 返回节点检测成功，保存成功结果值
                        if (isSuccess && isGetSuccess.compareAndSet(false, true)) {
                            // Only the first host to answer with status 1 wins the compareAndSet
                            // and reaches this point, and later successes are dropped without
                            // parsing. With no data block, the node comes from nodeMap for the
                            // probed host.
                            JSONObject jsonObject = object.optJSONObject("data");
                            if (jsonObject == null) {
                                cb.onResult(nodeMap.get(url));
                                return;
                            }
                            String apiUrl = jsonObject.optString("api");
                            String node = jsonObject.optString("node");
                            if (TextUtils.isEmpty(node)) {
                                node = getTypeFromUrl(apiUrl);
                            }
                            if (TextUtils.isEmpty(node)) {
                                node = getTypeFromUrl(url);
                            }
                            cb.onResult(node);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Cancelling interrupts the HTTP call if it is still running after a
                        // timeout.
                        future.cancel(true);
                    }
                    // When the last counted worker finishes, the pool is shut down and us is
                    // reported as the default, whether or not a node was already found.
                    if (counter.decrementAndGet() == 0) {
                        executor.shutdown();
                        // 所有请求结束后回调默认us，已回调过时由调用方忽略
                        cb.onResult("us");
                    }
                }
            });
        }
    }

    /**
     * 从历史文件中取节点类型
     */
    private String getHistoryNodeType() {
        // Prefers the stored node name. Only when that is empty is a node derived from the stored
        // host URL, which getHistoryActive blanks unless it starts with https.
        String nodeType = DataCenter.GetStringFromSp("real_host_node", "");
        Logger.i("histroyType> " + nodeType);
        if (TextUtils.isEmpty(nodeType)) {
            String historyActive = getHistoryActive();
            Logger.i("history url> " + historyActive);
            if (!TextUtils.isEmpty(historyActive)) {
                nodeType = getTypeFromUrl(historyActive);
                Logger.i("histroyType> " + nodeType);
            }
        }
        return nodeType;
    }

    /**
     * 取节点类型
     *
     */
    private String getTypeFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.length() < 10) {
            return "";
        }
        String type = url.substring(8, 10);
        if ("sg".equalsIgnoreCase(type) || "us".equalsIgnoreCase(type)) {
            return type;
        }
        return "";
    }

    private Future<JSONObject> submitToPool(final ExecutorService service, final String host) {
        return service.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // Any failure of the post or of the JSON parse is swallowed and an empty object is
                // returned, so the caller finds no status and treats the host as failed.
                String checkUrl = host + "/game/nodeCheck";
                try {
                    String ret = GPHttp.postString(checkUrl, "", null);
                    Logger.i("check return :" + ret);
                    return new JSONObject(ret);
                } catch (Exception e) {
                }
                return new JSONObject();
            }
        });
    }

    /**
     * 激活节点服, 切换接口和超市地址
     *
     */
    @Override
    public void activeType(String node) {
        // The node name is prefixed to the API host name, so us or sg selects that region's host.
        // The URL is written into a static field found by reflection, and a missing class or field
        // is only printed.
        String baseUrl = "https://" + node + "api.gamesvc.example/";
        try {
            Class.forName("com.obtalor.sdk.net.base.BaseUrlConfig").getDeclaredField("baseUrl").set(null, baseUrl);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // The store root is switched the same way, but failures here are ignored without
            // printing.
            Class.forName("com.obtalor.sdk.games.supermarket.BaseConfig").getDeclaredField("SERVER_ROOT").set(null,
                    "https://supermarket" + node + ".gamesvc.example/");
        } catch (Exception e2) {
        }

        Logger.i("当前节点为：" + node);

    }

    /**
     * 从历史文件中取数据
     */
    public String getHistoryActive() {
        String realHost = DataCenter.GetStringFromSp("real_host", "");
        // A stored host that does not start with https is treated as absent.
        if (!realHost.startsWith("https")) {
            realHost = "";
        }
        return realHost;
    }

    public String getNodeType() {
        // Unlike getHistoryNodeType, this reads only the stored node name and falls back to us
        // without looking at the stored host URL.
        String nodeType = DataCenter.GetStringFromSp("real_host_node", "");
        if (TextUtils.isEmpty(nodeType)) {
            nodeType = "us";
        }
        return nodeType;
    }

    @Override
    public void switchHost(final Action<String> callback) {
        Logger.i("switchHost");

        // The candidates are reset on each call, so repeated switches always probe the same two
        // hosts.
        nodeMap.clear();
        nodeMap.put("https://usapi.gamesvc.example/", "us");
        nodeMap.put("https://sgapi.gamesvc.example/", "sg");

        String historyNodeType = getHistoryNodeType();
        Logger.i("switchHost histroyType: " + historyNodeType);
        // A remembered node wins immediately, and no network probe is made.
        if (!TextUtils.isEmpty(historyNodeType)) {
            callback.onResult(historyNodeType);
            return;
        }
        // Lets at most one result through to the caller: checkType may report a winning node and
        // later the default us, and only the first of these is passed on.
        final AtomicBoolean IsSendCallback = new AtomicBoolean(false);
        try {
            checkType(new Action<String>() {
                @Override
                public void onResult(String result) {
                    if (IsSendCallback.compareAndSet(false, true)) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("switchHost ex: " + e.getMessage());

            // If checkType throws before anything has been reported, the caller still gets us.
            if (!IsSendCallback.get()) {
                if (callback != null) {
                    callback.onResult("us");
                }
                IsSendCallback.set(true);
            }
        }

    }
}
