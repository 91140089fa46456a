/*
 * Connects the MBridge SDK to the BaseBid flow for two ad types: interstitials (AD) and rewarded
 * videos (Video). loadAd picks a loader by item.type. The loader builds an SDK handler and
 * attaches a listener that turns SDK callbacks into sendLoadResult, sendDisplayEvent,
 * sendPlayResult and sendCloseEvent calls. It then caches the handler under item.appUnit and
 * starts loading. showAd looks up that cached handler by the same key, so a unit must have been
 * loaded before it can be shown; otherwise the play fails with "cache error".
 */
package com.games.gp.sdks.newad;

import com.games.gp.sdks.AdAPIV2;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MVController extends BaseBid {

    /**
     * Eagerly created single instance; getInstance always returns this same object, so the cache
     * it inherits from BaseBid is shared by every caller.
     */
    private static MVController _instance = new MVController();
    public static MVController getInstance() {
        return _instance;
    }

    /**
     * The placement ID comes from item.appId and the unit ID from item.appUnit. The handler is
     * cached before preload starts, so showScreenAd can find it by appUnit whether or not loading
     * has finished.
     */
    private void loadScreenAd(BiddingItem item) {
        Logger.i("appid" + item.appId + "appUnit" + item.appUnit);

        Map<String, Object> properties = new HashMap<>();
        properties.put(MBridgeConstans.PLACEMENT_ID, item.appId);
        properties.put("unit_id", item.appUnit);

        MBInterstitialHandler iterAd = new MBInterstitialHandler(AdSDKApi.GetContext(), properties);

        iterAd.setInterstitialListener(new InterstitialListener() {
            @Override public void onInterstitialLoadSuccess() { sendLoadResult(true, 1, "", item); }
            @Override public void onInterstitialLoadFail(String msg) { sendLoadResult(false, -1, msg, item); }
            @Override public void onInterstitialShowSuccess() { sendDisplayEvent(item); }
            @Override public void onInterstitialShowFail(String msg) { sendPlayResult(false, msg, item); }
            // Closing an interstitial counts as a successful play. The play result is sent before
            // the close event.
            @Override public void onInterstitialClosed() { sendPlayResult(true, "", item); sendCloseEvent(item);}
            @Override public void onInterstitialAdClick() { }
        });
        // Cached under appUnit, the same key showScreenAd uses to find this handler.
        setCache(item.appUnit, iterAd);
        iterAd.preload();
    }

    private void loadVideoAd(BiddingItem item) {
        Logger.i("appid" + item.appId + "appUnit" + item.appUnit);

        MBRewardVideoHandler mRewardVideoHandler = new MBRewardVideoHandler(getActivity(), item.appId, item.appUnit);
        mRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            // Only onVideoLoadSuccess reports the load result; onLoadSuccess below is left empty,
            // so each successful load is reported once, from this callback.
            @Override public void onVideoLoadSuccess(String placementId, String unitId) { sendLoadResult(true, 1, "", item);}
            @Override public void onLoadSuccess(String placementId, String unitId) { }
            @Override public void onVideoLoadFail(String msg) { sendLoadResult(false, -1, msg, item);}
            @Override public void onAdShow() { sendDisplayEvent(item);}
            @Override public void onShowFail(String msg) { sendPlayResult(false, msg, item);}
            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                Logger.i("MV onAdClose: " + item.appUnit);
                // When isCompleteView is false the video closed without a reward, and this is
                // reported as "skip". The close event is sent in both cases.
                if (isCompleteView) { sendPlayResult(true, "", item); } else { sendPlayResult(false, "skip", item); }
                sendCloseEvent(item);
            }
            @Override public void onEndcardShow(String placementId, String unitId) { }
            @Override public void onVideoComplete(String placementId, String unitId) { }
            @Override public void onVideoAdClicked(String placementId, String unitId) { }

        });
        // Cached before load() is called, under the appUnit key that showVideoAd reads.
        setCache(item.appUnit, mRewardVideoHandler);
        mRewardVideoHandler.load();
    }

    private void showScreenAd(BiddingItem item) {
        // The cast assumes that whatever was cached under this appUnit came from loadScreenAd.
        MBInterstitialHandler iterAd = (MBInterstitialHandler) getCache(item.appUnit);
        // With no cached handler (no earlier loadAd for this unit), the play fails at once with
        // "cache error" and nothing is shown.
        if (iterAd == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        iterAd.show();
    }

    private void showVideoAd(BiddingItem item) {
        MBRewardVideoHandler mRewardVideoHandler = (MBRewardVideoHandler) getCache(item.appUnit);
        if (mRewardVideoHandler == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }

        // A handler that exists but has not finished loading is not shown; the play fails with
        // "not ready" instead.
        if (mRewardVideoHandler.isReady()) {
            mRewardVideoHandler.show("1","123");
        } else {
            sendPlayResult(false, "not ready", item);
        }
    }

    /**
     * Only AD and Video are supported. For any other type loadAd and showAd do nothing and send no
     * result.
     */
    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case AD:
            case Video:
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
                loadScreenAd(item);
                break;
            case Video:
                loadVideoAd(item);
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
            default:
                break;
        }
    }


    /**
     * The configuration map is built from appId and appKey, and init is given a listener, so the
     * init result is reported later through that listener. The consent, do-not-track and
     * private-info settings are applied around the init call on the same SDK object.
     */
    @Override
    public void doInitSDK(String appId, String appKey, String channelParams) {

        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();

        Logger.i("appid" + appId + "appkey" + appKey);
        Map<String, String> mMap = sdk.getMBConfigurationMap(appId, appKey);
        sdk.setConsentStatus(getActivity(), 0);

        // 初始化sdk
        sdk.init(mMap, AdAPIV2.getActivity(), new SDKInitStatusListener() {
            @Override public void onInitFail() { sendInitResult(false); }
            @Override public void onInitSuccess() { sendInitResult(true); }
        });

        sdk.setDoNotTrackStatus(true);
        sdk.setUserPrivateInfoType(getActivity(), "authority_all_info", 0);
    }
}
