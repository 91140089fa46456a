/*
 * Drives Pangle ads of three kinds (banner, interstitial and rewarded video) behind the BaseBid
 * interface, reached through one static instance. loadAd and showAd switch on item.type and hand
 * the item to a matching create or show method. Loads are asynchronous, and their listeners report
 * through sendLoadResult. Loaded interstitial and rewarded ads are stored with BaseBid.setCache
 * under item.appUnit and read back by the show methods, so a show finds an ad only after a load
 * for the same unit has completed. Banners keep their status and view in BannerManager instead.
 */
package com.games.gp.sdks.ads.newad;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.Logger;

public class TTController extends BaseBid {
   /**
    * Created eagerly when the class loads; getInstance always returns this same object.
    */
   private static TTController _instance = new TTController();

   private void createBanner(BiddingItem item){
       // The requested banner size is fixed at 320x50 for every unit.
       PAGBannerRequest request = new PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50);

        // Both listener callbacks run later, so createBanner returns before BannerManager has any
        // view for this unit.
        PAGBannerAd.loadAd(item.appUnit, request, new PAGBannerAdLoadListener() {
            @Override
            public void onAdLoaded(final PAGBannerAd ad) {
                // 广告数据加载成功回调
                sendLoadResult(true, 0, "", item);
                // Status and view are keyed by appUnit, which is how showBanner finds the view
                // again.
                BannerManager.setBannerStatus(item.appUnit, true);
                BannerManager.setBannerView(item.appUnit, ad.getBannerView());

                // The showed callback is what reports both the display and a successful play for
                // banners; click and dismiss report nothing.
                ad.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                                @Override
                                public void onAdShowed() {
                                    // 广告展示回调
                                    sendDisplayEvent(item);
                                    sendPlayResult(true, "", item);
                                }

                                @Override
                                public void onAdClicked() {
                                    // 广告展示点击回调
                                }

                                @Override
                                public void onAdDismissed() {
                                    // 广告关闭回调
                                }
                });
            }

            @Override
            public void onError(int code, String message) {
                // 广告数据加载失败回调
                sendLoadResult(false, code, message, item);
                // Marks the unit as not loaded but leaves any earlier view stored for it
                // untouched.
                BannerManager.setBannerStatus(item.appUnit, false);
            }
        });
    }

    /**
     * On success the loaded interstitial object itself is cached, and showScreenAd casts the
     * cached value back to PAGInterstitialAd.
     */
    private void createScreenAd(BiddingItem item){
        PAGInterstitialAd.loadAd(item.appUnit, new PAGInterstitialRequest(), new PAGInterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(PAGInterstitialAd ad) {
                Logger.i("onAdLoaded suc");
                sendLoadResult(true, 1, "", item);
                BaseBid.setCache(item.appUnit, ad);
            }

            @Override
            public void onError(int code, String message) {
                Logger.i("Callback --> onError: " + code + ", " + message);
                sendLoadResult(false, code, message, item);
            }
        });
    }

    /**
     * Same flow as createScreenAd, but a PAGRewardedAd is cached, which showVideoAd casts back to
     * that type.
     */
    private void createVideoAd(BiddingItem item){
        PAGRewardedAd.loadAd(item.appUnit, new PAGRewardedRequest(), new PAGRewardedAdLoadListener() {
            @Override
            public void onAdLoaded(PAGRewardedAd ad) {
                sendLoadResult(true, 1, "", item);
                BaseBid.setCache(item.appUnit, ad);
            }

            @Override
            public void onError(int code, String message) {
                Logger.i("Callback --> onError: " + code + ", " + message+"new");
                sendLoadResult(false, code, message, item);
            }
        });
    }

    public static TTController getInstance() {
        return _instance;
    }

    private void showBanner(BiddingItem item){
        Logger.i(" 广告请求播放Facebook Banner["+item.appUnit+"] " + item.bottom);
        // Called before the lookup, so it runs whether or not a view for this unit is already
        // stored.
        resetBanner(ChannelType.tt);
        View bv = BannerManager.getBannerView(item.appUnit);
        // With no stored view, a load is requested and the view is read again; it is still null
        // unless the load listener has already stored one.
        if(bv == null){
            loadAd(item);
            bv = BannerManager.getBannerView(item.appUnit);
        }

        // Nothing is shown and no play result is sent when there is still no view.
        if(bv == null){
            return;
        }
        // Android rejects adding a view that already has a parent, so the view is attached only
        // once; later shows reuse the attached view.
        if(bv.getParent() == null) {
            BannerManager.addBannerView(bv, item);
            bv.forceLayout();
        }
        // Runs on every successful path, including when the view was already attached.
        configBanner(item);
    }

    private void showScreenAd(BiddingItem item){
        Logger.i("showScreenAd 111");
        // Reads whatever the load listener cached for this unit; a missing entry fails the play at
        // once with "cache error".
        PAGInterstitialAd ad = (PAGInterstitialAd) BaseBid.getCache(item.appUnit);
        if(ad == null){
            BaseBid.sendPlayResult(false, "cache error", item);
            return;
        }
        // A new listener is set on each show, and success is reported as soon as the ad is shown,
        // not when it is dismissed.
        ad.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
            @Override
            public void onAdShowed() {
                Logger.i("onAdShowed");
                BaseBid.sendDisplayEvent(item);
                BaseBid.sendPlayResult(true, "", item);
            }

            @Override
            public void onAdClicked() {
                Logger.i("onAdClicked");
            }

            @Override
            public void onAdDismissed() {
                Logger.i("onAdDismissed");
                BaseBid.sendCloseEvent(item);
            }
        });
        ad.show(getActivity());
    }

    /**
     * Unlike the interstitial, success is reported only from the reward callback, and showing just
     * sends the display event.
     */
    private void showVideoAd(BiddingItem item){
        PAGRewardedAd ad = (PAGRewardedAd)BaseBid.getCache(item.appUnit);
        if(ad == null){
            BaseBid.sendPlayResult(false, "cache error", item);
            return;
        }
        ad.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
            @Override
            public void onAdShowed() {
                Logger.i("onAdShowed");
                BaseBid.sendDisplayEvent(item);
            }

            @Override
            public void onAdClicked() {
                Logger.i("onAdClicked");
            }

            @Override
            public void onAdDismissed() {
                Logger.i("onAdDismissed");
                BaseBid.sendCloseEvent(item);
            }

            @Override
            public void onUserEarnedReward(PAGRewardItem rewardItem) {
                Logger.i("onUserEarnedReward");
                BaseBid.sendPlayResult(true, "", item);
            }

            @Override
            public void onUserEarnedRewardFail(int errCode, String errMsg) {
                Logger.i("onUserEarnedRewardFail");
                // The failure message joins the code and text with a comma, e.g. code 5 and
                // "timeout" give "5,timeout".
                BaseBid.sendPlayResult(false, errCode+","+errMsg, item);
            }
        });
        ad.show(getActivity());
    }

    @Override
    public void doInitSDK(String appId, String appKey, String appUnit){
        // Only appId is used; appKey and appUnit are ignored, and debug logging and multi-process
        // support are off.
        PAGSdk.init(getActivity(), new PAGConfig.Builder()
                .appId(appId)
                .debugLog(false)
                .supportMultiProcess(false)
                .build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                Logger.i("pangle init success: ");
                sendInitResult(true);
            }
            @Override
            public void fail(int code, String msg) {
                Logger.i("pangle init fail: " + code);
                sendInitResult(false);
            }
        });

    }

    /**
     * Banner, AD and Video are supported; every other PushType gives false.
     */
    @Override
    public boolean hasType(PushType type) {
        switch (type){
            case Banner:
            case AD:
            case Video:
                return true;
        }
        return false;
    }

    /**
     * Types other than Video, AD and Banner fall through and nothing is loaded.
     */
    @Override
    public void loadAd(BiddingItem item) {
        switch (item.type){
            case Video:
                createVideoAd(item);
                break;
            case AD:
                createScreenAd(item);
                break;
            case Banner:
                createBanner(item);
                break;
        }
    }

    /**
     * Types other than the three supported ones are ignored, and no play result is sent for them.
     */
    @Override
    public void showAd(BiddingItem item) {
        switch (item.type) {
            case Video:
                // show
                showVideoAd(item);
                break;
            case AD:
                showScreenAd(item);
                break;
            case Banner:
                showBanner(item);
                break;
        }
    }
}
