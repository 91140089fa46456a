/*
 * Connects Unity Ads to the BaseBid flow for rewarded video only. The Unity listener callbacks
 * carry only a placement ID, so loadVideo records each BiddingItem in detailMap under its appUnit,
 * and the listener registered in doInitSDK uses that ID to find the item. Finish and ready
 * callbacks for an ID that is not in the map are logged and dropped. Results therefore arrive
 * through this one shared listener, not through per-request callbacks.
 */
package com.games.gp.sdks.newad;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class UnityController extends BaseBid {

    private static UnityController _instance = new UnityController();
    /**
     * Maps placement ID (item.appUnit) to the last BiddingItem loaded for it. A second load of the
     * same unit replaces the earlier item.
     */
    private HashMap<String, BiddingItem> detailMap = new HashMap<>();

    public static UnityController getInstance() {
        return _instance;
    }

    private void loadVideo(BiddingItem item) {
        // The item is recorded before UnityAds.load, so a ready callback for this unit can find
        // it.
        detailMap.put(item.appUnit, item);
        UnityAds.load(item.appUnit);
    }


    @Override
    public void doInitSDK(String appId, String appKey, String channelParams) {
        UnityAds.initialize(UnityPlayer.currentActivity, appId);
        UnityAds.addListener(new IUnityAdsListener() {
            // Returns null for any placement ID that loadVideo has not recorded.
            private BiddingItem get(String placementId) {
                if (detailMap.containsKey(placementId) == false) {
                    return null;
                }

                return detailMap.get(placementId);
            }
            // 播放结束回调
            @Override
            public void onUnityAdsFinish(String placementId,
                                         UnityAds.FinishState result) {
                Logger.i("UnityAds onUnityAdsFinish: " + placementId + ", " + result);

                BiddingItem item = get(placementId);
                if (item == null) {
                    Logger.i("UnityAds onUnityAdsFinish not match: " + placementId + ", " + result);
                    return;
                }
                // Only COMPLETED counts as a successful play; every other finish state, such as
                // SKIPPED or ERROR, is reported as "skip". The close event is sent in both cases.
                if (result == UnityAds.FinishState.COMPLETED) {
                    sendPlayResult(true, "", item);
                } else {
                    sendPlayResult(false, "skip", item);
                }
                sendCloseEvent(item);
            }

            // 广告准备完毕回调
            @Override
            public void onUnityAdsReady(String placementId) {
                Logger.i("UnityAds onUnityAdsReady: " + placementId);
                if (get(placementId) == null) {
                    Logger.i("UnityAds onUnityAdsReady not match: " + placementId);
                    return;
                }
                // The load result uses code 1, as the other controllers do on success.
                sendLoadResult(true, 1, "", get(placementId));
            }

            // 开始播放广告回调
            @Override
            public void onUnityAdsStart(String placementId) {
                Logger.i("UnityAds onUnityAdsStart: " + placementId);
                sendDisplayEvent(get(placementId));
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                Logger.i("UnityAds onUnityAdsError: " + error + ", " + message);

                // The error callback carries no placement ID, so the item is looked up under the
                // fixed key "rewardedVideo". The error's enum ordinal is sent as the failure code.
                String placementId = "rewardedVideo";
                BiddingItem item = get(placementId);

                sendLoadResult(false, error.ordinal(), message, item);
            }
        });

        // Success is reported right after initialize and the listener registration, without
        // waiting for Unity Ads to confirm.
        sendInitResult(true);
    }

    @Override
    public boolean hasType(PushType type) {
        switch (type) {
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
            case Video:
                loadVideo(item);
                break;
            default:
                break;
        }
    }

    @Override
    public void showAd(BiddingItem item) {
        switch (item.type) {
            case Video:
                // Results of the show arrive through the listener registered in doInitSDK, not
                // through this call.
                UnityAds.show(AdSDKApi.GetContext(), item.appUnit);
                break;
            default:
                break;
        }
    }
}
