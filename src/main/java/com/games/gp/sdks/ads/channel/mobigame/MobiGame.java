/*
 * Keeps at most one prepared house ad in static state that InitAd and ShowAd share. InitAd runs on
 * the thread pool and fills mAd only after the picture fetch returns non-null, reporting each
 * outcome to the listener. ShowAd takes the ad and clears it, so each prepared ad is shown once.
 * The listeners are static too, so a later InitAd replaces the listener that ShowAd reports to.
 */
package com.games.gp.sdks.ads.channel.mobigame;

import android.text.TextUtils;

import com.games.gp.sdks.ads.net.ADNet;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ImageDownloader;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import org.json.JSONObject;

/**
 * GMG house ads: InitAd fetches one ad from the ad server ({"data":{"imageUrl","value"}}) and
 * downloads its picture; ShowAd shows the prepared ad once in MobiAdGamePage. No house videos are
 * served, so InitVideo reports no fill.
 */
public class MobiGame {
    public interface MobiAdListener {
        void OnAdStart();

        void OnAdClose();

        void OnAdClick();

        void OnAdReady();

        void OnAdFail(String code);

        void ImageNotLoaded();

        void OnNoFill();
    }

    public interface MobiVideoListener {
        void OnVideoStart();

        void OnVideoClose();

        void OnVideoClick();

        void OnVideoEnd(boolean skipped);

        void OnVideoReady();

        void OnNoFill();

        void OnVideoFail(String code);
    }

    private static MobiGameAdItem mAd;
    private static MobiAdListener mAdListener;
    private static MobiVideoListener mVideoListener;

    public static void InitAd(final boolean horizontal, final MobiAdListener listener) {
        mAdListener = listener;
        // The listener is called from the pool thread, not the UI thread.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String raw = ADNet.getInstance().LoadGMGAd(horizontal);
                    JSONObject data = TextUtils.isEmpty(raw) ? null : new JSONObject(raw).optJSONObject("data");
                    // An empty reply, a reply with no data and data without an imageUrl all count
                    // as no fill; a reply that is not JSON goes to OnAdFail instead.
                    if (data == null || TextUtils.isEmpty(data.optString("imageUrl"))) {
                        listener.OnNoFill();
                        return;
                    }
                    MobiGameAdItem item = new MobiGameAdItem();
                    item.imageUrl = data.optString("imageUrl");
                    item.value = data.optString("value");
                    // 预先下载图片, MobiAdGamePage 从缓存读取
                    if (new ImageDownloader(GlobalHelper.getmCurrentActivity()).getAdPic(item.imageUrl) == null) {
                        // The item is dropped here, so a later ShowAd still finds no ad.
                        listener.ImageNotLoaded();
                        return;
                    }
                    // Set last, so mAd only holds an ad whose picture came back non-null.
                    mAd = item;
                    listener.OnAdReady();
                } catch (Exception e) {
                    Logger.e("MobiGame InitAd: " + e);
                    // A null exception message is sent as the text "null".
                    listener.OnAdFail(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    public static void InitVideo(boolean horizontal, MobiVideoListener listener) {
        mVideoListener = listener;
        // Reports no fill at once on the caller's thread; the listener is kept for ShowVideo.
        listener.OnNoFill();
    }

    /** Runs on the UI thread. */
    public static void ShowAd() {
        MobiGameAdItem item = mAd;
        if (item == null) {
            if (mAdListener != null) {
                mAdListener.OnAdFail("no ad");
            }
            return;
        }
        // Cleared before showing, so a second ShowAd with no new InitAd fails with "no ad".
        mAd = null;
        new MobiAdGamePage(GlobalHelper.getmCurrentActivity(), item, mAdListener).show();
        mAdListener.OnAdStart();
    }

    public static void ShowVideo() {
        if (mVideoListener != null) {
            // Every call fails, because no video is ever prepared.
            mVideoListener.OnVideoFail("no video");
        }
    }
}
