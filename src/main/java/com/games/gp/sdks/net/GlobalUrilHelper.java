package com.games.gp.sdks.net;

public class GlobalUrilHelper {

    public static final String getCommonServerUrl() {
        return "https://" + HostHelper.getServerNode() + "api.gamehost.example/";
    }

    public static final String getCommonServerUrl(String path) {
        return getCommonServerUrl() + path;
    }

}
