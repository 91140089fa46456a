/*
 * Public entry points that pass the Play services check and the in-app review request straight to
 * GoogleFunc.
 */
package com.games.gp.sdks.google;

import com.games.gp.sdks.inf.Action;

@SuppressWarnings("unused")
public class GoogleHelper {
    //判断是否有谷歌服务
    public static boolean isHaveGoogleService() {
        return GoogleFunc.isHaveGoogleService();
    }
    //显示google内部评论界面
    public static void showGoogleReviewPage(final Action<Boolean> callback) {
        GoogleFunc.showGoogleReviewPage(callback);
    }
}
