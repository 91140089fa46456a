/*
 * Connects AppLovin MAX mediation to the BaseBid load/show contract for interstitials and rewarded
 * videos. loadAd gets the MAX ad object for the item's appUnit, caches it under that unit, and
 * attaches a listener that turns MAX callbacks into the inherited load, display, play and close
 * reports. It then starts loading. showAd fetches the cached object and shows it only if isReady
 * holds, so the MAX object itself is the only thing cached per unit. One instance is built in the
 * static initializer.
 */
package com.games.gp.sdks.newad;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.models.PushType;

public class ApplovinMAXController extends BaseBid {
    private static ApplovinMAXController _instance;

    public static ApplovinMAXController getInstance(){
        return _instance;
    }

    static{
        _instance = new ApplovinMAXController();
    }

    private void log(String msg){
        // Writes to logcat at info level under the tag "Unity"; most of the listener callbacks
        // below log through it.
        Log.i("Unity", msg);
    }

    @Override
    public void doInitSDK(String gameId, String areaID, String unitID) {
        // "max" is set as mediation provider on the SDK instance before initializeSdk, and the
        // privacy flags are set beforehand too, so both apply when the SDK starts.
        AppLovinSdk.getInstance(getActivity()).setMediationProvider("max");
        AppLovinPrivacySettings.setHasUserConsent(false, getActivity())  ;//用户是否同意广告隐私保护条约
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, getActivity());  //用户是否受年龄限制
        AppLovinSdk.initializeSdk( getActivity(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                Logger.e("onSdkInitialized:" + appLovinSdkConfiguration.getConsentDialogState());
                // Init counts as successful whenever the callback arrives, and the configuration
                // is not checked.
                sendInitResult(true);
            }
        } );
    }

    @Override
    public boolean hasType(PushType type) {
        // The manifest meta-data applovin.sdk.key must be non-empty; then only Video and AD are
        // supported.
        String v = Utils.getMetaData(getActivity(),  "applovin.sdk.key");
        if( TextUtils.isEmpty(v) )return false;
        switch (type){
            case Video:
                return true;
            case AD:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void showAd(final BiddingItem item) {

        // Nothing is removed from the cache after a show, so the cached MAX object is reused until
        // the next load replaces it.
        switch(item.type){
            case Video:
                showVideo(item);
                break;
            case AD:
                showScreenAd(item);
                break;
        }
    }

    @Override
    public void loadAd(final BiddingItem item) {
        switch(item.type){
            case Video:
                loadVideo(item);
                break;
            case AD:
                loadScreenAd(item);
                break;
        }
    }

    private void loadScreenAd(final BiddingItem item){
        // A new MaxInterstitialAd is constructed on each load and cached before loading starts. A
        // show issued while the load is still running therefore finds the object but fails the
        // isReady check.
        final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(item.appUnit, getActivity());
        setCache( item.appUnit , interstitialAd );
        final MaxAdViewAdListener listener = new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Each callback logs the unit id and adds the ad's own unit id only when MAX
                // passes a non-null ad.
                if( ad == null ){
                    log("applovin screenAd onAdLoaded: " + item.appUnit);
                }
                else {
                    log("applovin screenAd onAdLoaded: " + item.appUnit+", "+ad.getAdUnitId());
                }
                // Success is reported with code 1 and an empty message.
                sendLoadResult(true,1, "", item);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                if( ad == null ){
                    log("applovin screenAd onAdDisplayed: " + item.appUnit);
                }
                else {
                    log("applovin screenAd onAdDisplayed: " + item.appUnit+", "+ad.getAdUnitId());
                }
                sendDisplayEvent( item);
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                if( ad == null ){
                    log("applovin screenAd onAdHidden: " + item.appUnit);
                }
                else {
                    log("applovin screenAd onAdHidden: " + item.appUnit+", "+ad.getAdUnitId());
                }
                // Hiding counts as a completed play, reported before the close event, so a
                // dismissed interstitial still counts as a success.
                sendPlayResult(true,"",item);
                sendCloseEvent( item);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                if( ad == null ){
                    log("applovin screenAd onAdClicked: " + item.appUnit);
                }
                else {
                    log("applovin screenAd onAdClicked: " + item.appUnit+", "+ad.getAdUnitId());
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // The MAX error code and message become the load failure; the failure info goes
                // only to the log.
                log("applovin screenAd onAdLoadFailed: " + item.appUnit+", "+adUnitId+", "+error.getAdLoadFailureInfo());
                sendLoadResult(false,error.getCode(), error.getMessage(), item);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                if( ad == null ){
                    log("applovin screenAd onAdDisplayFailed: " + item.appUnit);
                }
                else {
                    log("applovin screenAd onAdDisplayFailed: " + item.appUnit+", "+ad.getAdUnitId());
                }
                // The play failure message joins code and text with " _", so code 5 and message
                // "fail" give "5 _fail".
                sendPlayResult(false,error.getCode()+" _"+error.getMessage(),item);
            }

            @Override
            public void onAdExpanded(final MaxAd ad) {
                if( ad == null ){
                    log("applovin screenAd onAdExpanded: " + item.appUnit);
                }
                else {
                    log("applovin screenAd onAdExpanded: " + item.appUnit+", "+ad.getAdUnitId());
                }
            }

            // Expand, collapse and click callbacks only log and send nothing.
            @Override
            public void onAdCollapsed(final MaxAd ad) {
                if( ad == null ){
                    log("applovin screenAd onAdCollapsed: " + item.appUnit);
                }
                else {
                    log("applovin screenAd onAdCollapsed: " + item.appUnit+", "+ad.getAdUnitId());
                }
            }
        };
        interstitialAd.setListener(listener);
        interstitialAd.loadAd();
    }

    private void showScreenAd(final BiddingItem item) {
        MaxInterstitialAd interstitialAd = (MaxInterstitialAd)getCache( item.appUnit);
        if( interstitialAd == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        // An object that exists but has not finished loading, or failed to load, yields "not
        // ready" instead of a display.
        if(interstitialAd.isReady()) interstitialAd.showAd();
        else sendPlayResult(false, "not ready", item);
    }

    private void loadVideo(final BiddingItem item){
        // Rewarded ads come from MaxRewardedAd.getInstance instead of a constructor. Repeated
        // loads for one unit id may get the same object back, and then the listener set below
        // replaces the earlier one.
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(item.appUnit, getActivity());
        setCache( item.appUnit, rewardedAd);
        final MaxRewardedAdListener listener = new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {
                if( ad == null ){
                    log("applovin videoAd onRewardedVideoStarted: " + item.appUnit);
                }
                else {
                    log("applovin videoAd onRewardedVideoStarted: " + item.appUnit+", "+ad.getAdUnitId());
                }
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {
                if( ad == null ){
                    log("applovin videoAd onRewardedVideoCompleted: " + item.appUnit);
                }
                else {
                    log("applovin videoAd onRewardedVideoCompleted: " + item.appUnit+", "+ad.getAdUnitId());
                }
            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                if( ad == null ){
                    log("applovin videoAd onUserRewarded: " + item.appUnit);
                }
                else {
                    log("applovin videoAd onUserRewarded: " + item.appUnit+", "+ad.getAdUnitId());
                }
                // The successful play result for a video is sent only here, when MAX grants the
                // reward. A video closed with no reward gets only the close event.
                sendPlayResult(true,"",item);
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                if( ad == null ){
                    log("applovin videoAd onAdLoaded: " + item.appUnit);
                }
                else {
                    log("applovin videoAd onAdLoaded: " + item.appUnit+", "+ad.getAdUnitId());
                }
                sendLoadResult(true,1, "", item);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                if( ad == null ){
                    log("applovin videoAd onAdDisplayed: " + item.appUnit);
                }
                else {
                    log("applovin videoAd onAdDisplayed: " + item.appUnit+", "+ad.getAdUnitId());
                }
                sendDisplayEvent( item);
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                if( ad == null ){
                    log("applovin videoAd onAdHidden: " + item.appUnit);
                }
                else {
                    log("applovin videoAd onAdHidden: " + item.appUnit+", "+ad.getAdUnitId());
                }
                // Closing sends only the close event, and the play result is left to
                // onUserRewarded or onAdDisplayFailed.
                sendCloseEvent(item);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                if( ad == null ){
                    log("applovin videoAd onAdClicked: " + item.appUnit);
                }
                else {
                    log("applovin videoAd onAdClicked: " + item.appUnit+", "+ad.getAdUnitId());
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                log("applovin videoAd onAdLoadFailed: " + item.appUnit+", "+adUnitId+", "+error.getAdLoadFailureInfo());
                sendLoadResult(false,error.getCode(), error.getMessage(), item);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                if( ad == null ){
                    log("applovin videoAd onAdDisplayFailed: " + item.appUnit);
                }
                else {
                    Logger.i("applovin videoAd onAdDisplayFailed: " + item.appUnit+", "+ad.getAdUnitId());
                }
                // Here code and message are joined with "_" and no space, so code 5 and message
                // "fail" give "5_fail".
                sendPlayResult(false,error.getCode()+"_"+error.getMessage(),item);
            }
        };
        rewardedAd.setListener(listener);
        rewardedAd.loadAd();
    }

    private void showVideo(final BiddingItem item) {
        MaxRewardedAd rewardedAd = (MaxRewardedAd)getCache( item.appUnit);
        if( rewardedAd == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        // Uses the same readiness check as interstitials, failing with "not ready" otherwise.
        if(rewardedAd.isReady()) rewardedAd.showAd();
        else sendPlayResult(false, "not ready", item);
    }
}
