/*
 * Chooses a server node, sg or us, for this SDK variant. switchHost first looks for a remembered
 * https api address and, if one is stored, derives the node from it. Otherwise check probes both
 * hosts in parallel with a 3-second timeout per host. The first reply with status 1 and a
 * data.node field decides the node, and sg is reported only when every probe fails. activeType
 * does nothing here.
 */
package com.games.gp.sdks.net.common;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.JoymHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * ultrman外服节点切换判断逻辑
 *  1：首次进行多个地址请求，先返回的节点优先使用
 *  2: 所有请求都失败，默认使用sg
 *
 */
public class UltrmanHostUtils implements IHostSwitch {

    /**
     * Holds the three remembered addresses read by getHistoryActive.
     */
    private class HostConfig {
        public String api;      // api接口地址
        public String net;      // 用户上报网络节点信息地址
        public String h5;      // 用户H5地址
    }

    /**
     * Probe hosts, refilled on each switchHost call in the order sg then us; check starts one
     * worker per entry.
     */
    private final ArrayList<String> urlList = new ArrayList<String>();

    /**
     * 检测可用节点
     */
    private void check(final Action<String> callback) throws InterruptedException {
        final ExecutorService executor = Executors.newCachedThreadPool();   //创建一个线程池
        final AtomicBoolean isGetSuccess = new AtomicBoolean(false);
        final AtomicInteger counter = new AtomicInteger(urlList.size());
        for (final String host : urlList) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Future<JSONObject> future = submitToPool(executor, host);
                    try {
                        JSONObject object = future.get(3, TimeUnit.SECONDS);
                        boolean isSuccess = object.getInt("status") == 1;
                        // The get pre-check skips parsing once a node has been chosen; the
                        // compareAndSet below still picks a single winner if two replies arrive
                        // together.
                        if (isSuccess && !isGetSuccess.get()) {
                            // Unlike the other host switcher, data and its node field are required
                            // here; if either is missing, the call throws and the host counts as
                            // failed.
                            JSONObject data = object.getJSONObject("data");
                            String type = data.getString("node");
                            if (isGetSuccess.compareAndSet(false, true)) {
                                callback.onResult(type);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        future.cancel(true);
                    }
                    // The last worker shuts the pool down and reports sg only when no host
                    // succeeded, so a success and the default are not both sent.
                    if (counter.decrementAndGet() == 0) {
                        executor.shutdown();
                        if (!isGetSuccess.get()) {
                            callback.onResult("sg");
                        }
                    }
                }
            });
        }
    }

    /**
     * 取节点类型
     *
     */
    private String getTypeFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.length() < 16) {
            return "";
        }
        // 截取 https://boxapisg.gamesvc.example/ 中的节点标识
        String type = url.substring(14, 16);
        if ("sg".equalsIgnoreCase(type) || "us".equalsIgnoreCase(type)) {
            return type;
        }
        return "";
    }

    private Future<JSONObject> submitToPool(final ExecutorService service, final String host) {
        return service.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // Any failure is swallowed and yields an empty object, which has no status and so
                // fails the host in check.
                String checkUrl = host + "/node.lst";
                try {
                    String ret = JoymHttp.postString(checkUrl, "", null);
                    Logger.i("check return :" + ret);
                    return new JSONObject(ret);
                } catch (Exception e) {
                }
                return new JSONObject();
            }
        });
    }

    /**
     * 激活节点服
     *
     */
    @Override
    public void activeType(String type) {
        //默认空处理
    }
    
    /**
     * An api value not starting with https blanks both api and net, while h5 is returned as
     * stored.
     */
    public HostConfig getHistoryActive() {
        HostConfig config = new HostConfig();
        String api = DataCenter.GetStringFromSp("real_host_api", "");
        String net = DataCenter.GetStringFromSp("real_host_net", "");
        String h5 = DataCenter.GetStringFromSp("real_host_h5", "");
        if (!api.startsWith("https")) {
            api = "";
            net = "";
        }
        config.api = api;
        config.net = net;
        config.h5 = h5;
        return config;
    }

    @Override
    public void switchHost(final Action<String> callback) {
        urlList.clear();
        urlList.add("https://boxapisg.gamesvc.example/");
        urlList.add("https://boxapius.gamesvc.example/");
        final HostConfig historyActive = getHistoryActive();
        // A remembered api address skips probing. The node passed back is derived from it and is
        // empty when its characters 14 and 15 are neither sg nor us.
        if (!TextUtils.isEmpty(historyActive.api)) {
            callback.onResult(getTypeFromUrl(historyActive.api));
            return;
        }
        // Lets the caller receive at most one result, even if check and the exception path both
        // try to report.
        final AtomicBoolean IsSendCallback = new AtomicBoolean(false);
        try {
            check(new Action<String>() {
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
            // If check throws before anything has been sent, the caller gets sg.
            if (!IsSendCallback.get()) {
                if (callback != null) {
                    callback.onResult("sg");
                }
                IsSendCallback.set(true);
            }
        }
    }
}
