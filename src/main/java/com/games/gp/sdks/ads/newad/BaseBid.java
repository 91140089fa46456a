/*
 * Provides the shared base for ad-network controllers and sends their events to Unity. getBid maps
 * a channel to its singleton controller. load holds each request behind a one-shot initialization
 * latch. Until sendInitResult opens the latch, requests wait on a pool thread; after that, loadAd
 * runs on the UI thread, or a load failure is sent if initialization failed. The static helpers
 * turn ad events into JSON messages for the Unity object named by AdHelper, and they share a
 * unit-keyed object cache and BannerManager's current-banner record across every controller.
 */
package com.games.gp.sdks.ads.newad;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ads.AdHelper;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public abstract class BaseBid {
    /**
     * Static, so one map is shared by every controller. Entries are keyed by ad unit alone, so two
     * channels using the same unit string overwrite each other's object.
     */
    private static HashMap<String, Object> cache = new HashMap<>();

    /**
     * Counted down by sendInitResult. A CountDownLatch never resets, so once it opens, every later
     * load skips initialization for the life of this controller.
     */
    private CountDownLatch mInitLatch = new CountDownLatch(1);
    /**
     * Written before the latch is counted down, so a thread returning from await() sees the stored
     * result.
     */
    private boolean mInitializeResult = false;

    /**
     * Returns the controller singleton for the channel; a channel not listed here yields null.
     */
    public static BaseBid getBid(ChannelType type) {
        switch (type) {
            case admob:
                return AdmobController.getInstance();
            case unity:
                return UnityController.getInstance();
            case facebook:
                return FacebookController.getInstance();
            case tt:
                return TTController.getInstance();
            case gmg:
                return GMGController.getInstance();
        }
        return null;
    }

    protected static Activity getActivity() {
        return GlobalHelper.getmCurrentActivity();
    }

    static void setCache(final String unit, Object obj) {
        cache.put(unit, obj);
    }

    /**
     * Returns null both for an absent unit and for a unit stored with a null value.
     */
    static Object getCache(String unit) {
        if (!cache.containsKey(unit))
            return null;
        return cache.get(unit);
    }

    /**
     * Falls back to defaultValue whenever the stored value is null, so missing units and null
     * entries both get the default.
     */
    static Object getCache(String unit, Object defaultValue) {
        Object temp = getCache(unit);
        if (temp == null) {
            return defaultValue;
        }
        return temp;
    }

    /**
     * Sends onLoadSuccess or onLoadFail with a JSON body of code, msg and the item's revert
     * object, which is echoed back so the Unity side can match the reply to its request. For
     * example, a Facebook load error sends {"code":<SDK error code>,"msg":<SDK error
     * text>,"revert":{...}}. A null revert leaves the key out, because JSONObject.put with a null
     * value removes the mapping.
     */
    static void sendLoadResult(final boolean success, final int code, final String msg, final BiddingItem item) {
        JSONObject jresult = new JSONObject();
        try {
            jresult.put("code", code);
            jresult.put("msg", msg);
            jresult.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (success) {
            UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onLoadSuccess", jresult.toString());
        } else {
            UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onLoadFail", jresult.toString());
        }
    }

    /**
     * The play result always carries code 1. rewarded chooses onPlaySuccess or onPlayFail, and
     * type travels as msg, such as "skip" from a skipped MobiGame video.
     */
    static void sendPlayResult(final boolean rewarded, final String type, final BiddingItem item) {
        JSONObject jresult = new JSONObject();
        try {
            jresult.put("code", 1);
            jresult.put("msg", type);
            jresult.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rewarded) {
            UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onPlaySuccess", jresult.toString());
        } else {
            UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onPlayFail", jresult.toString());
        }
    }

    /**
     * Tells Unity an ad started showing, using a fixed code 1 and msg "1".
     */
    static void sendDisplayEvent(final BiddingItem item) {
        JSONObject jresult = new JSONObject();
        try {
            jresult.put("code", 1);
            jresult.put("msg", "1");
            jresult.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onStartShow", jresult.toString());
    }

    /**
     * Same fixed payload as sendDisplayEvent, sent as onClose; the controllers send it after the
     * play result for the same ad.
     */
    static void sendCloseEvent(final BiddingItem item) {
        JSONObject jresult = new JSONObject();
        try {
            jresult.put("code", 1);
            jresult.put("msg", "1");
            jresult.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onClose", jresult.toString());
    }

    /**
     * Stores the result before counting down, so waiters read it. A second call cannot reopen
     * anything, but it does overwrite the flag that later loads read.
     */
    void sendInitResult(final boolean result) {
        Logger.e("[" + this.getClass().getSimpleName() + "] Initialized:" + result);
        mInitializeResult = result;
        try {
            mInitLatch.countDown();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows and positions the banner view registered for item.appUnit, records it as the current
     * banner, applies an optional background, and reports onPlaySuccess 100 ms later if the banner
     * has loaded. It expects BannerManager to already hold a view for the unit with RelativeLayout
     * params. item.bottom is unboxed here; BiddingItem.parse sets it unless the JSON failed to
     * parse.
     */
    static void configBanner(final BiddingItem item) {
        View adView = BannerManager.getBannerView(item.appUnit);
        adView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        if (item.bottom) {
            // RelativeLayout.removeRule exists only from API 17, so on older devices an opposite
            // alignment rule set by an earlier call is not removed here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        adView.setLayoutParams(params);
        adView.forceLayout();

        BannerManager.ResumeBanner();

        BannerManager.mCurrentBannerChannel = item.plat;
        BannerManager.mCurrentUnit = item.appUnit;
        // -1 is the value BiddingItem.parse gives an absent or unparsable bgColor; in that case
        // the container keeps its current background.
        if (item.bgColor != -1) {
            View bannerContainer = BannerManager.getBannerContainer();
            Logger.e("setBackgroundColor:" + bannerContainer + " ==> " + item.bgColor);
            if (bannerContainer != null) {
                bannerContainer.setBackgroundColor(item.bgColor);
            }
        }

        // Reads the view and loaded flag again after ResumeBanner. The play result is sent only
        // when both are present, so a banner still loading gets no onPlaySuccess from this call.
        final View finalBannerView = BannerManager.getBannerView(item.appUnit);
        final boolean finalBannerLoaded = BannerManager.getBannerStatus(item.appUnit);
        if (finalBannerView != null && finalBannerLoaded) {
            GlobalHelper.waitForMillIs(new Runnable() {
                @Override
                public void run() {
                    sendPlayResult(true, "", item);
                }
            }, 100);
        }
    }

    /**
     * Hides the recorded banner only when it belongs to a different channel, leaving a banner from
     * the same channel visible for configBanner to reuse. For example, a recorded admob banner
     * with type facebook is hidden, and both the unit and channel records are cleared. When no
     * unit is recorded, the channel record stays as it is.
     */
    static void resetBanner(ChannelType type) {
        Logger.i("resetBanner: " + BannerManager.mCurrentUnit);
        if (BannerManager.mCurrentBannerChannel != type && BannerManager.mCurrentBannerChannel != null) {
            String appUnit = BannerManager.mCurrentUnit;
            if (!TextUtils.isEmpty(appUnit)) {
                View adView = BannerManager.getBannerView(appUnit);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    Logger.i("隐藏Banner： " + appUnit + ", " + adView);
                }
                BannerManager.mCurrentUnit = "";
                BannerManager.mCurrentBannerChannel = null;
            }
        }
    }

    public abstract boolean hasType(PushType type);

    /**
     * Waits for initialization, then posts loadAd to the UI thread. If initialization reported
     * false, onLoadFail is sent with code -1 and msg "init fail" on whichever thread ran the
     * continuation.
     */
    public void load(final BiddingItem item) {
        waitForInitialize(item.appId, item.appKey, new Runnable() {
            @Override
            public void run() {
                if (mInitializeResult) {
                    GlobalHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(item);
                        }
                    });
                } else {
                    sendLoadResult(false, -1, "init fail", item);
                }
            }
        });
    }

    /**
     * If the latch is already open, the continuation runs synchronously on the caller's thread.
     * Otherwise a pool thread parks on await() and doInitSDK starts with an empty unit. Each call
     * made while the latch is still closed starts doInitSDK again and parks another thread. An
     * interrupted wait is printed, and the continuation still runs.
     */
    private void waitForInitialize(final String appId, final String appKey, final Runnable runnable) {
        long count = mInitLatch.getCount();
        if (count == 0) {
            runnable.run();
        } else {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mInitLatch.await();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    runnable.run();
                }
            });
            doInitSDK(appId, appKey, "");
        }
    }

    public abstract void doInitSDK(String appId, String appKey, String appUnit);

    public abstract void loadAd(final BiddingItem item);

    public abstract void showAd(final BiddingItem item);
}
