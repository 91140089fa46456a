/*
 * Fixed endpoints on one log server. Each URL is LOG_SERVER_ROOT plus a path, so changing the root
 * moves every log upload at once.
 */
package com.games.gp.sdks.net.configs;

/**
 * The log servers' addresses.
 */
public class LogUrlConfig {
    /**
     * The trailing slash is required, because each path is appended without a separator.
     */
    public static final String LOG_SERVER_ROOT = "https://log.gamesvc.example/";

    // 游戏日志(充值、点击、消耗、死亡、产出、页面、快照)
    public static final String URL_ADD_RECHARGE_LOG = LOG_SERVER_ROOT + "bigbear/addRechargeLog";
    // 游戏事件日志
    public static final String URL_EVENTS_LOG = LOG_SERVER_ROOT + "events/addEvents";
    // 游戏时长心跳
    public static final String URL_HEART = LOG_SERVER_ROOT + "heart/addHeart";
    // 广告结果日志
    public static final String URL_LOGGER = LOG_SERVER_ROOT + "logger/addLog";
    // 支付过程日志
    public static final String URL_SDK_PAY_LOG = LOG_SERVER_ROOT + "pay/addPayLog";
    // 安装追踪
    public static final String URL_TRACKING = LOG_SERVER_ROOT + "tracking/install";
}
