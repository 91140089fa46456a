/*
 * Drives Unity Ads interstitial (AD) and rewarded video ads behind the BaseBid interface through
 * one static instance. loadAd and showAd switch on item.type. Video loads record the item in
 * detailMap under its appUnit, so the load and show callbacks, which receive only a placement id,
 * can find the item again. Interstitial callbacks use the item captured when the listener was
 * created. showAd asks the SDK to show the placement directly and does not check a cache first,
 * and results go out through the inherited send methods.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.HashMap;

public class UnityController extends BaseBid {
    private static UnityController _instance = new UnityController();
    /**
     * Maps a placement id (item.appUnit) to the last video item loaded for it; a later load for
     * the same unit replaces the earlier entry, and entries are never removed.
     */
    private HashMap<String, BiddingItem> detailMap = new HashMap<>();

    public static UnityController getInstance() {
        return _instance;
    }

    private void loadScreenAd(BiddingItem item){
        UnityAds.load(item.appUnit, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Logger.i("UnityAds onUnityAdsAdLoaded: " +placementId);
                sendLoadResult(true, 1, "", item);
                // Caches the placement id string, not an ad object, under the unit key.
                BaseBid.setCache(item.appUnit, placementId);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                Logger.i("UnityAds onUnityAdsFailedToLoad: " +placementId + ",error"+ unityAdsLoadError.name()+","+message);
                sendLoadResult(false, unityAdsLoadError.ordinal(), message, item);
            }
        });
    }

    private void loadVideo(BiddingItem item){
        // Stored before the load starts so the item is already there when the asynchronous
        // callback looks it up.
        detailMap.put(item.appUnit, item);
        UnityAds.load(item.appUnit, new IUnityAdsLoadListener() {
            // Returns null for a placement that no video load has recorded.
            private BiddingItem get(String placementId){
                if(!detailMap.containsKey(placementId)) return null;
                return detailMap.get(placementId);
            }
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Logger.i("UnityAds onUnityAdsReady: " +placementId);
                // A loaded placement with no recorded item is only logged; no load result is sent.
                if (get(placementId) == null) {
                    Logger.i("UnityAds onUnityAdsReady not match: " +placementId);
                    return;
                }

                sendLoadResult(true, 1, "", get(placementId));
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                Logger.i("UnityAds onUnityAdsError: " + unityAdsLoadError + ", " + message);
                // Passes whatever get returns, which is null when no item was recorded for this
                // placement.
                sendLoadResult(false, unityAdsLoadError.ordinal(), message, get(placementId));
            }
        });

    }

    @Override
    public void doInitSDK(String appId, String appKey, String appUnit){
        // The third argument turns test mode off; appKey and appUnit are not used.
        UnityAds.initialize(GlobalHelper.getmCurrentActivity(), appId, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                sendInitResult(true);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                sendInitResult(false);
            }
        });
    }
    @Override
    public boolean hasType(PushType type) {
        // Only Video and AD are supported, so banners and every other type give false.
        switch (type) {
            case Video:
            case AD:
                return true;
        }

        return false;
    }



    /**
     * Other types, including Banner, are ignored and nothing is loaded.
     */
    @Override
    public void loadAd(BiddingItem item) {
        switch (item.type){
            case Video:
                loadVideo(item);
                break;
            case AD:
                loadScreenAd(item);
                break;
        }
    }

    @Override
    public void showAd(BiddingItem item) {
        switch (item.type){
            case Video:
                //show
                UnityAds.show(GlobalHelper.getmCurrentActivity(), item.appUnit, new IUnityAdsShowListener() {
                    private BiddingItem get(String placementId){
                        if(!detailMap.containsKey(placementId)) return null;
                        return detailMap.get(placementId);
                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                        Logger.i("UnityAds onUnityAdsFinish: " + placementId + ", " + unityAdsShowCompletionState);
                        BiddingItem item = get(placementId);
                        if (item == null) {
                            Logger.i("UnityAds onUnityAdsFinish not match: " + placementId + ", " + unityAdsShowCompletionState);
                            return;
                        }

                        // Only a COMPLETED state counts as a successful play; any other state,
                        // such as a skip, sends a failure with "skip".
                        if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                            sendPlayResult(true, "", item);
                        } else {
                            sendPlayResult(false, "skip", item);
                        }
                        // The close event follows in both cases, after the play result.
                        sendCloseEvent(item);
                    }

                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                        Logger.i("UnityAds onUnityAdsError: " + unityAdsShowError + ", " + message);
                        // A show failure is reported through sendLoadResult, using the error
                        // enum's ordinal as the code.
                        sendLoadResult(false, unityAdsShowError.ordinal(), message, get(placementId));
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                        Logger.i("UnityAds onUnityAdsStart: " + placementId);
                        sendDisplayEvent(get(placementId));
                    }
                });
                break;
            case AD:
                // Interstitial callbacks use the captured item, so detailMap is not needed here.
                UnityAds.show(GlobalHelper.getmCurrentActivity(), item.appUnit, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                        sendLoadResult(false, unityAdsShowError.ordinal(), message, item);
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                        sendDisplayEvent(item);
                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                        // Any completion, whatever its state, counts as a successful play and is
                        // followed by the close event.
                        sendPlayResult(true, "", item);
                        sendCloseEvent(item);
                    }
                });
                break;
        }
    }
}
