/*
 * Drives Google Mobile Ads for the bidding layer: it initializes the SDK, loads and shows banner,
 * interstitial and rewarded ads, and reports outcomes through the inherited send methods. loadAd
 * and showAd dispatch on the item's type. Full-screen ads are kept in BaseBid's cache under the
 * item's appUnit, and banners are kept in BannerManager, so a show finds only what an earlier load
 * for that unit stored. Rewarded ads also keep a flag under "r_" plus the unit, which tells a
 * rewarded finish from a skip.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobController extends BaseBid {

    /**
     * Created with the class; getInstance never builds another.
     */
    private static AdmobController _instance = new AdmobController();

    public static AdmobController getInstance() {
        return _instance;
    }

    /**
     * An empty appId reports failure without touching the SDK. Consent is set to personalized
     * before initialization. Success is reported from the completion callback without inspecting
     * the per-adapter status.
     */
    @Override
    public void doInitSDK(String appId, String appKey, String appUnit) {
        if ("".equals(appId)) {
            sendInitResult(false);
            return;
        }
        ConsentInformation consentInformation = ConsentInformation.getInstance(GlobalHelper.getmCurrentActivity());
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        MobileAds.initialize(GlobalHelper.getmCurrentActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                sendInitResult(true);
            }
        });
    }

    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case Banner:
            case AD:
            case Video:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void loadAd(final BiddingItem item) {
        switch (item.type) {
            case Banner:
                createBanner(item);
                break;
            case AD:
                createAd(item);
                break;
            case Video:
                createVideo(item);
                break;
        }
    }

    /**
     * The view is registered in BannerManager right away, before the load finishes, so showBanner
     * can attach it. The load outcome is reported, with 1 as the success code, and is also stored
     * as the unit's banner status.
     */
    private void createBanner(final BiddingItem item){
        final AdView adView = new AdView(getActivity());
        adView.setAdUnitId(item.appUnit);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                Logger.i("admob banner load failed error code is " + e.getCode());
                sendLoadResult(false, e.getCode(), "", item);
                BannerManager.setBannerStatus(item.appUnit, false);
            }

            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                sendLoadResult(true, 1, "", item);
                BannerManager.setBannerStatus(item.appUnit, true);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        // Full width and 50 dp high, matching the 50 dp height BannerManager gives the view when
        // adding it.
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 50));
        adView.loadAd(getRequest());
        BannerManager.setBannerView(item.appUnit, adView);
    }

    private void createAd(final BiddingItem item){
        // The show callbacks are attached here at load time, so showScreenAd only has to call
        // show. Everything a show produces is reported from these callbacks.
        InterstitialAd.load(getActivity(), item.appUnit, getRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        super.onAdShowedFullScreenContent();
                        sendDisplayEvent(item);
                        // Clearing the entry as soon as the ad is on screen means a further show
                        // for this unit reports "cache error" until the next load.
                        BaseBid.setCache(item.appUnit, null);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                        sendPlayResult(false, "fail_" + adError.getCode(), item);
                        BaseBid.setCache(item.appUnit, null);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        super.onAdDismissedFullScreenContent();
                        // A dismissed interstitial counts as a successful play, and the close
                        // event is sent after the play result.
                        sendPlayResult(true, "", item);
                        BaseBid.setCache(item.appUnit, null);
                        sendCloseEvent(item);
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        // Called when ad is clicked.
                        super.onAdClicked();

                    }
                });
                // The ad is cached under its unit before success is reported, so code reacting to
                // the report can already read it.
                BaseBid.setCache(item.appUnit, interstitialAd);
                sendLoadResult(true, 1, "", item);
                super.onAdLoaded(interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), item);
            }
        });
    }

    private void createVideo(final BiddingItem item){
        // Unlike interstitials, rewarded ads get their show callbacks in showVideo. Here the load
        // only caches the ad and reports the outcome.
        RewardedAd.load(getActivity(), item.appUnit, getRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError ex) {
                super.onAdFailedToLoad(ex);
                sendLoadResult(false, ex.getCode(), ex.getMessage(), item);
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                BaseBid.setCache(item.appUnit, rewardedAd);
                sendLoadResult(true, 1, "", item);
                super.onAdLoaded(rewardedAd);
            }
        });
    }

    @Override
    public void showAd(final BiddingItem item) {
        switch (item.type) {
            case Banner:
                showBanner(item);
                break;
            case AD:
                showScreenAd(item);
                break;
            case Video:
                showVideo(item);
                break;
        }
    }

    /**
     * resetBanner runs first for the admob channel. If no view was stored for the unit,
     * createBanner builds one and starts loading it, and the lookup is repeated. The view is added
     * to the container only when it has no parent, since Android refuses to add a view that
     * already has one.
     */
    private void showBanner(final BiddingItem item){
        Logger.i( " 广告请求播放" + "Admob Banner[" + item.appUnit + "] " + item.bottom);
        resetBanner(ChannelType.admob);
        AdView bannerAdView = (AdView) BannerManager.getBannerView(item.appUnit);
        if ( bannerAdView == null){
            createBanner(item);
            bannerAdView = (AdView) BannerManager.getBannerView(item.appUnit);
        }
        if ( bannerAdView.getParent() == null){
            BannerManager.addBannerView(bannerAdView, item);
            bannerAdView.requestFocus();
        }
        configBanner(item);
    }

    private void showVideo(final BiddingItem item){
        // Clears any reward flag left by an earlier play of this unit, so the dismiss handler sees
        // true only if this play earned a reward.
        setCache("r_" + item.appUnit, false);
        // If nothing was loaded, or a previous show cleared the entry, this reports "cache error"
        // and stops.
        Object result = getCache(item.appUnit);
        if ( result == null){
            sendPlayResult(false, "cache error", item);
            return;
        }
        // The cast relies on the entry having been stored by createVideo for this unit.
        RewardedAd rewardedAd = (RewardedAd) result;
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                super.onAdShowedFullScreenContent();
                sendDisplayEvent(item);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.i("onRewardedAdFailedToShow:" + adError.getCode());
                sendPlayResult(false, "fail:" + adError.getCode(), item);
                BaseBid.setCache(item.appUnit, null);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent();
                Logger.i("onRewardedAdClosed");
                // The flag defaults to false. If the reward callback never fired, the play is
                // reported as "skip" before the close event; a rewarded play reports nothing
                // further here.
                boolean result = (Boolean) BaseBid.getCache("r_" + item.appUnit, Boolean.valueOf(false));
                if ( !result){
                    sendPlayResult(false, "skip", item);
                }
                sendCloseEvent(item);
                BaseBid.setCache(item.appUnit, null);
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                super.onAdImpression();
            }
        });
        // The reward callback both sets the flag and reports success, so a rewarded play sends its
        // successful result before it is dismissed.
        rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Logger.i( "onUserEarnedReward:" + rewardItem.getAmount());
                BaseBid.setCache("r_" + item.appUnit, true);
                sendPlayResult(true, "", item);
            }
        });

    }

    private void showScreenAd(final BiddingItem item){
        // The interstitial's callbacks were attached in createAd. A missing entry reports "cache
        // error" instead of showing.
        Object result = getCache(item.appUnit);
        if ( result == null){
            sendPlayResult(false, "cache error", item);
            return;
        }
        InterstitialAd screenAd = (InterstitialAd) result;
        screenAd.show(getActivity());
    }

    private AdRequest getRequest(){
       // A fresh default request, with no extra parameters, for each load.
       return new AdRequest.Builder().build();
    }
}
