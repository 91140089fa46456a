/*
 * Wraps the AppLovin SDK's direct interstitial and incentivized video ads behind the BaseBid
 * load/show contract, turning SDK callbacks into the inherited send* reports. loadAd creates the
 * SDK ad object for the item's appUnit and caches it under that unit, then caches the received
 * AppLovinAd under "ad_" plus the unit. showAd reads both entries back, so a unit has to be loaded
 * before it is shown. One instance is built in the static initializer and handed out by
 * getInstance.
 */
package com.games.gp.sdks.newad;

import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.models.PushType;

import java.util.Map;

public class ApplovinController extends BaseBid {
    /**
     * Built in the static initializer on class load, so getInstance never returns null.
     */
    private static ApplovinController _instance;

    public static ApplovinController getInstance(){
        return _instance;
    }

    static{
        _instance = new ApplovinController();
    }

    @Override
    public void doInitSDK(String gameId, String areaID, String unitID) {
        // Both privacy flags are set before initializeSdk is called, so they are already in place
        // when the SDK starts.
        AppLovinPrivacySettings.setHasUserConsent( false, getActivity())  ;//用户是否同意广告隐私保护条约
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, getActivity());  //用户是否受年龄限制
        AppLovinSdk.initializeSdk( getActivity(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                Logger.e("onSdkInitialized:" + appLovinSdkConfiguration.getConsentDialogState());
                // Init counts as successful whenever this callback fires; the configuration is
                // only read for the log line.
                sendInitResult(true);

            }
        } );
    }

    @Override
    public boolean hasType(PushType type) {
        // Without a non-empty applovin.sdk.key meta-data entry, this network claims no ad types at
        // all; with one, it claims only Video and AD.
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

        switch(item.type){
            case Video:
                showVideo(item);
                break;
            case AD:
                showScreenAd(item);
                break;
        }
        // Runs for every type, even one that showed nothing. After a show has been started it
        // overwrites the received ad for this unit with null, so a later show without a new load
        // takes the branch that has no AppLovinAd. The object under the bare unit key stays
        // cached.
        setCache("ad_" + item.appUnit, null);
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
        // A fresh dialog is made on every load and cached before the load result arrives, so a
        // failed load still leaves it for showScreenAd. For unit "abc" the dialog goes under "abc"
        // and the loaded ad under "ad_abc".
        final AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create( AppLovinSdk.getInstance( getActivity() ), getActivity() );
        setCache( item.appUnit , interstitialAd);
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd)
            {
                sendDisplayEvent( item);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd)
            {
                // Closing the interstitial counts as a completed play, and the success result is
                // sent before the close event.
                sendPlayResult(true, "",item);
                sendCloseEvent( item);
            }
        });

        AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                setCache( "ad_" + item.appUnit, ad);
                // Success is reported with code 1; on failure the SDK error code is passed through
                // with an empty message.
                sendLoadResult(true,1, "", item);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                sendLoadResult(false,errorCode, "", item);
            }
        };
        // The ad is fetched by zone id through the ad service, separately from the dialog;
        // showScreenAd joins the two through showAndRender.
        AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAdForZoneId(item.appUnit, adLoadListener);
    }

    private void showScreenAd(final BiddingItem item) {
        // Fails with "cache error" when no load has run for this unit, because only loadScreenAd
        // puts the dialog into the cache.
        AppLovinInterstitialAdDialog interstitialAd = (AppLovinInterstitialAdDialog)getCache( item.appUnit);
        if( interstitialAd == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        AppLovinAd lovinAd = (AppLovinAd) getCache( "ad_" + item.appUnit);;
        if( lovinAd == null){
            interstitialAd.show();
        }
        else {
            // Optional: Specify the ad from above when showing the dialog.
            interstitialAd.showAndRender(lovinAd);
        }
    }

    private void loadVideo(final BiddingItem item){

        // The incentivized object is bound to the zone when it is created, so preload needs only
        // the listener. It uses the same two cache keys as the interstitial.
        final AppLovinIncentivizedInterstitial videoAd = AppLovinIncentivizedInterstitial.create( item.appUnit, AppLovinSdk.getInstance( getActivity() ));
        setCache( item.appUnit, videoAd);
        AppLovinAdLoadListener videoLoadListener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                setCache( "ad_" + item.appUnit, ad);
                sendLoadResult(true,1, "", item);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                sendLoadResult(false,errorCode, "", item);
            }
        };
        videoAd.preload(videoLoadListener);
    }

    private void showVideo(final BiddingItem item) {
        AppLovinIncentivizedInterstitial videoAd = (AppLovinIncentivizedInterstitial)getCache( item.appUnit);
        if( videoAd== null){
            sendPlayResult(false, "cache error", item);
            return;
        }
        // The reward and click listeners do nothing, so a video's play result comes only from the
        // playback listener.
        final AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
            }

            @Override
            public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
            }

            @Override
            public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
            }

            @Override
            public void validationRequestFailed(AppLovinAd ad, int responseCode) {
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd ad) {
            }
        };
        final AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                Logger.i("Applovin videoPlaybackBegan "+ ad.getZoneId());
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                // A fully watched video is a successful play; any earlier stop fails with "skip",
                // whatever percentViewed is.
                if (fullyWatched) {
                    sendPlayResult(true, "",item);
                } else {
                    sendPlayResult(false, "skip",item);
                }
            }
        };

        final AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                Logger.i("Applovin adDisplayed "+ ad.getZoneId());
                sendDisplayEvent( item);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                Logger.i("Applovin adHidden "+ ad.getZoneId());
                // Hiding sends only the close event, because the play result was already sent when
                // playback ended.
                sendCloseEvent(item);
            }
        };
        AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
            }
        };
        AppLovinAd ad = (AppLovinAd) getCache("ad_" + item.appUnit);

        // Without a cached ad the four-argument show is used, which takes no click listener; with
        // one, the ad and the click listener are passed explicitly.
        if( ad == null) {
            videoAd.show(getActivity(), rewardListener, videoPlaybackListener, displayListener);
        }else {
            videoAd.show(ad, getActivity(), rewardListener, videoPlaybackListener, displayListener, clickListener);
        }
    }
}
