/*
 * Connects the Pangle (TTAdSdk) SDK to the BaseBid flow for full-screen video (AD), rewarded video
 * (Video) and express banners (Banner). For AD and Video, the ad object is cached under
 * item.appUnit only when loading succeeds, and showAd casts the cached object back to the matching
 * type; if nothing was cached, the play fails with "cache error". Banners take a different path: a
 * successful load marks the unit available in BannerManager, rendering stores the view there, and
 * showBanner later fetches that view and attaches it. doInitSDK reports success right after
 * TTAdSdk.init returns, without waiting for any callback.
 */
package com.games.gp.sdks.newad;

import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

import java.util.List;

public class TTController extends BaseBid {
    private static TTController _instance = new TTController();

    /**
     * Requests one express banner at a 320x50 accepted size. Load success or failure is mirrored
     * into BannerManager's status for this appUnit.
     */
    private void createBanner(BiddingItem item) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(item.appUnit)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320,50)
                .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                sendLoadResult(false, code, message, item);
                BannerManager.setBannerStatus(item.appUnit, false);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty ad list counts as a load failure with code 0, and the unit is
                // marked unavailable.
                if (ads == null || ads.size() == 0) {
                    sendLoadResult(false, 0, "ads is null or empty", item);
                    BannerManager.setBannerStatus(item.appUnit, false);
                    return;
                }

                // Only the first ad is used, matching the ad count of 1 requested above.
                TTNativeExpressAd ad = ads.get(0);

                // The load is reported as successful before rendering, so the view may not be in
                // BannerManager yet when listeners hear of the success.
                sendLoadResult(true, 0, "", item);
                BannerManager.setBannerStatus(item.appUnit, true);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override public void onAdClicked(View view, int type) { }

                    @Override
                    public void onAdShow(View view, int type) {
                        sendDisplayEvent(item);
                        // For a banner, being shown counts as a successful play, so the display
                        // event and the play result are sent together.
                        sendPlayResult(true, "", item);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        sendPlayResult(false, msg, item);
                        BannerManager.setBannerStatus(item.appUnit, false);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // This is the only place the banner view is stored. showBanner looks it up
                        // here by appUnit.
                        BannerManager.setBannerView(item.appUnit, view);
                    }
                });

                ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        // Choosing a dislike option hides the banner and sends the close event;
                        // cancelling or refusing does nothing.
                        BannerManager.hideBanner();
                        sendCloseEvent(item);
                    }

                    @Override public void onCancel() {  }
                    @Override public void onRefuse() {   }
                });

                // The interaction and dislike listeners are attached before render, so the render
                // callbacks above receive the result.
                ad.render();
            }
        });
    }

    private void createScreenAd(BiddingItem item) {

        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // A width not larger than the height counts as portrait, so a square 1080x1080 screen
        // gives orientation 1 and 1920x1080 gives 2.
        boolean isPortrait = dm.widthPixels <= dm.heightPixels;
        // 1 = portrait, 2 = landscape
        int orientation = isPortrait ? 1 : 2;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(item.appUnit)
                .setSupportDeepLink(true) //支持应用内部打开
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                sendLoadResult(false, code, message, item);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                sendLoadResult(true, 1, "", item);
                // The ad is cached only here, on success; an error leaves no entry, so a later
                // show fails with "cache error".
                setCache(item.appUnit, ad);
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override public void onAdShow() { sendDisplayEvent(item); }
                    @Override public void onAdVideoBarClick() { }
                    // A skipped video is reported as a failed play with "skip", and a completed
                    // one as a success. The close event is sent separately from onAdClose.
                    @Override public void onSkippedVideo() { sendPlayResult(false, "skip", item);  }
                    @Override public void onVideoComplete() { sendPlayResult(true, "", item);  }
                    @Override public void onAdClose() { sendCloseEvent(item); }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.i("TT onFullScreenVideoCached> " + item.appUnit);
            }
        });
    }

    private void createVideoAd(BiddingItem item) {
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        boolean isPortrait = dm.widthPixels <= dm.heightPixels;
        // 1 = portrait, 2 = landscape
        int orientation = isPortrait ? 1 : 2;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(item.appUnit)
                .setSupportDeepLink(true) //支持应用内部打开
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("")
                .setRewardAmount(1) //激励视频发放奖励个数，个数大于0表示奖励有效
                .setUserID("user123") //用户id,必传参数, 否则奖励发放不成功
                .setOrientation(orientation)
                .setMediaExtra("media_extra") //附加参数
                .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                sendLoadResult(false, code, message, item);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Success is reported with code 1 and the ad is cached before its interaction
                // listener is attached.
                sendLoadResult(true, 1, "", item);
                setCache(item.appUnit, ad);

                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override public void onAdShow() {   sendDisplayEvent(item);  }
                    @Override public void onAdVideoBarClick() {  }
                    @Override public void onVideoError() { sendPlayResult(false, "video error", item); }
                    // Closing sends only the close event. The play result comes from
                    // onRewardVerify, onSkippedVideo or onVideoError.
                    @Override public void onAdClose() { sendCloseEvent(item);  }
                    @Override public void onSkippedVideo() { sendPlayResult(false, "skip", item); }
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // The play succeeds only when the reward is verified; otherwise it fails
                        // with "code,message" from the last two arguments.
                        sendPlayResult(rewardVerify, rewardVerify ? "" : errorCode + "," + errorMsg, item);
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.i("TT onVideoComplete> " + item.appUnit);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Logger.i("TT onRewardVideoCached: " + item.appUnit);
            }
        });
    }

    public static TTController getInstance() {
        return _instance;
    }


    /**
     * resetBanner runs first for this channel. If no view is stored yet, a load is started and the
     * lookup is repeated once. If there is still no view, the method returns without showing
     * anything or sending a play result.
     */
    private void showBanner(final BiddingItem item) {


        Logger.i(" 广告请求播放Facebook Banner[" + item.appUnit + "] " + item.bottom );
        resetBanner(ChannelType.tt);


        View adView = BannerManager.getBannerView(item.appUnit);
        if (adView == null) {
            loadAd(item);
            adView = BannerManager.getBannerView(item.appUnit);
        }

        if (adView == null) {
            return;
        }

        // The view is added only when it has no parent, because Android does not allow adding a
        // view that is already attached. A view that is already attached is kept as it is.
        if (adView.getParent() == null) {
            BannerManager.addBannerView(adView, item);
            adView.forceLayout();
        }

        // configBanner runs whenever a view exists, whether it was just added or was already
        // attached.
        configBanner(item);
    }


    private void showScreenAd(BiddingItem item) {
        // The cast assumes that the object cached under this appUnit came from createScreenAd.
        TTFullScreenVideoAd ad = (TTFullScreenVideoAd)getCache(item.appUnit);
        if (ad == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }

        ad.showFullScreenVideoAd(getActivity());
    }

    private void showVideoAd(BiddingItem item) {
        // The cast assumes that the object cached under this appUnit came from createVideoAd.
        TTRewardVideoAd ad = (TTRewardVideoAd)getCache(item.appUnit);
        if (ad == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }

        ad.showRewardVideoAd(getActivity());
    }


    @Override
    public void doInitSDK(String appId, String appKey, String channelParams) {

        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(Utils.getAppName(getActivity()))
                .titleBarTheme(1)
                .allowShowPageWhenScreenLock(true) //允许在锁屏界面展示广告
                .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
        //初始化sdk
        TTAdSdk.init(getActivity().getApplicationContext(), config);

        // Success is reported right after init returns. No init callback is registered, so init
        // failure is not reported here.
        sendInitResult(true);
    }


    /**
     * AD, Video and Banner are supported; any other type makes loadAd and showAd do nothing.
     */
    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case AD:
            case Video:
            case Banner:
                return true;
            default:
                break;
        }
        return false;
    }



    @Override
    public void loadAd(BiddingItem item) {
        switch (item.type) {
            case AD:
                createScreenAd( item);
                break;
            case Video:
                createVideoAd( item);
                break;
            case Banner:
                createBanner( item);
                break;
            default:
                break;
        }
    }

    @Override
    public void showAd(BiddingItem item) {

        switch (item.type) {
            case AD:
                showScreenAd(item);
                break;
            case Video:
                showVideoAd(item);
                break;
            case Banner:
                showBanner(item);
                break;
            default:
                break;
        }
    }



}
