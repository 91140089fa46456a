/*
 * Runs Facebook Audience Network interstitials, rewarded videos and 50dp banners through Bidding
 * Kit. Initialization starts both SDKs, waits three seconds, then fetches a bidder token on a pool
 * thread and reports success. Each load builds a standalone bidder from that token and accepts any
 * returned bid. It then creates an ad object that loads with the bid payload; interstitial and
 * video objects go into the shared unit cache, and banner views go into BannerManager. showAd
 * takes those objects back by unit, and listeners attached at load time forward display, play,
 * close and error events to Unity.
 */
package com.games.gp.sdks.ads.newad;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.concurrent.atomic.AtomicBoolean;

public class FacebookController extends BaseBid {

    /**
     * Filled by doInitSDK on a pool thread and null until then; loadAd fails every request while
     * it is null.
     */
    private String facebookBidToken = null;
    /**
     * The single instance returned by getInstance and by BaseBid.getBid for the facebook channel.
     */
    private static FacebookController _instance = new FacebookController();

    public static FacebookController getInstance() {
        return _instance;
    }

    /**
     * AD, Banner and Video are the only types that loadAd, showAd and createStandaloneBidder
     * handle.
     */
    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case AD:
            case Banner:
            case Video:
                return true;
        }
        return false;
    }

    /**
     * BiddingKit is given the Application and Audience Network the current Activity, so a current
     * Activity must exist. After a fixed 3000 ms delay the token is fetched off the UI thread, and
     * initialization is reported as successful even when getBidderToken returns null; loadAd then
     * turns a null token into a failed load.
     */
    @Override
    public void doInitSDK(String appId, String appKey, String appUnit) {
        BiddingKit.init(getActivity().getApplication());
        AudienceNetworkAds.initialize(getActivity());
        GlobalHelper.waitForMillIs(new Runnable() {
            @Override
            public void run() {
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        facebookBidToken = BidderTokenProvider.getBidderToken(getActivity());
                        Logger.i("facebookBidToken" + facebookBidToken);
                        sendInitResult(true);
                    }
                });
            }
        }, 3000);


    }

    /**
     * Called on the UI thread from BaseBid.load. A missing token or an unsupported type fails the
     * load with code 0 before any bid request is sent.
     */
    @Override
    public void loadAd(final BiddingItem item) {
        if (facebookBidToken == null) {
            sendLoadResult(false, 0, "can't get facebookBidToken", item);
            return;
        }

        // A new bidder is built for every load from the current token.
        final BidderWithNotifier facebookBidder = createStandaloneBidder(facebookBidToken, item);
        if (facebookBidder == null) {
            sendLoadResult(false, 0, "facebookBidder is null", item);
            return;
        }

        // A null bid, like handleBidResponseFailure, reports a failed load.
        facebookBidder.retrieveBidWithNotificationCompleted(new BidResponseCallback() {
            @Override
            public void handleBidResponse(BidWithNotification bidWithNotification) {
                // Every non-null bid is treated as won: notifyWin is sent and the ad for item.type
                // is loaded with that bid.
                boolean gotBid = false;
                if (bidWithNotification != null) {
                    gotBid = true;

                    if (gotBid) {
                        // Notify the bidder of "win" or "loss"
                        bidWithNotification.notifyWin();
                        // An exception thrown synchronously while creating or loading the ad is
                        // reported as a failed load, with the exception's message as msg.
                        try {
                            switch (item.type) {
                                case AD: {
                                    loadScreen(item, bidWithNotification);
                                    break;
                                }
                                case Banner: {
                                    loadBanner(item, bidWithNotification);
                                    break;
                                }
                                case Video: {
                                    loadVideo(item, bidWithNotification);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            sendLoadResult(false, 0, e.getMessage(), item);
                        }
                    } else {
                        // Notify the bidder that they lost
                        bidWithNotification.notifyLoss();
                        sendLoadResult(false, 0, "facebook loss", item);
                    }
                } else {
                    sendLoadResult(false, 0, "facebook no bid", item);
                }
            }

            @Override
            public void handleBidResponseFailure(String failureMessage) {
                // The SDK text is prefixed, so Unity receives, for example, msg
                // "handleBidResponseFailure:<reason>" with code 0.
                sendLoadResult(false, 0, "handleBidResponseFailure:" + failureMessage, item);
            }
        });
    }

    /**
     * Dispatches on the ad type; a type outside the three handled sends no event.
     */
    @Override
    public void showAd(BiddingItem item) {
        switch (item.type) {
            case AD: {
                showScreen(item);
                break;
            }
            case Video: {
                showVideo(item);
                break;
            }
            case Banner: {
                showBanner(item);
                break;
            }
        }
    }

    /**
     * Shows the interstitial cached by loadScreen only after the SDK reports it loaded; otherwise
     * onPlayFail is sent at once. Display, dismissal and play results come from the listener
     * attached in loadScreen.
     */
    private void showScreen(final BiddingItem item) {
        InterstitialAd mFacebookInterstitialAd = (InterstitialAd) getCache(item.appUnit);
        if (mFacebookInterstitialAd != null && mFacebookInterstitialAd.isAdLoaded()) {
            mFacebookInterstitialAd.show();
        } else {
            sendPlayResult(false, "mFacebookInterstitialAd is null or is unLoaded", item);
        }
    }

    /**
     * Same rule as showScreen for the rewarded video cached by loadVideo; reward and close events
     * come from its listener.
     */
    private void showVideo(final BiddingItem item) {
        RewardedVideoAd mFacebookRewardedVideoAd = (RewardedVideoAd) getCache(item.appUnit);
        if (mFacebookRewardedVideoAd != null && mFacebookRewardedVideoAd.isAdLoaded()) {
            mFacebookRewardedVideoAd.show();
        } else {
            sendPlayResult(false, "mFacebookRewardedVideoAd is null or is unLoaded", item);
        }
    }

    private void showBanner(final BiddingItem item) {
        Logger.i(" 广告请求播放Facebook Banner[" + item.appUnit + "] " + item.bottom);
        // Hides a banner from another channel first, so only one channel's banner is shown.
        resetBanner(ChannelType.facebook);
        AdView adView = (AdView) BannerManager.getBannerView(item.appUnit);
        // With no view yet, loadAd only starts a bid request, and the view is registered later
        // from the bid callback. The second lookup therefore finds a view only if one was
        // registered in the meantime; if none is found, the method returns without notifying
        // Unity.
        if (adView == null) {
            loadAd(item);
            adView = (AdView) BannerManager.getBannerView(item.appUnit);
        }
        if (adView == null) {
            return;
        }
        // A view with no parent has not been added to the banner layout yet; addBannerView
        // attaches it once, and later shows reuse the attached view.
        if (adView.getParent() == null) {
            BannerManager.addBannerView(adView, item);
            adView.forceLayout();
        }
        configBanner(item);
    }

    /**
     * Destroys any interstitial already cached for this unit before replacing it. The new object
     * is cached right after loadAd starts, so showScreen can find it before loading finishes and
     * depends on isAdLoaded.
     */
    private void loadScreen(final BiddingItem item, BidWithNotification bidWithNotification) {
        InterstitialAd mFacebookInterstitialAd = (InterstitialAd) getCache(item.appUnit);
        if (mFacebookInterstitialAd != null) {
            mFacebookInterstitialAd.destroy();
        }
        // The placement ID comes from the winning bid; item.appUnit is used only as the cache key.
        mFacebookInterstitialAd = new InterstitialAd(FacebookController.getActivity(), bidWithNotification.getPlacementId());
        mFacebookInterstitialAd.loadAd(
                mFacebookInterstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial ad displayed callback
                                sendDisplayEvent(item);
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Interstitial dismissed callback
                                sendPlayResult(true, "", item);
                                // A dismissal counts as a completed play, so onPlaySuccess is sent
                                // before onClose.
                                sendCloseEvent(item);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                sendLoadResult(false, adError.getErrorCode(), adError.getErrorMessage(), item);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Interstitial ad is loaded and ready to be displayed
                                sendLoadResult(true, 0, "", item);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback

                            }
                        })
                        .withBid(bidWithNotification.getPayload())
                        .build());
        setCache(item.appUnit, mFacebookInterstitialAd);
    }

    /**
     * Each load creates a new 50dp view and registers it for the unit, replacing the previous
     * entry in BannerManager. The loaded flag that configBanner checks is set only by this
     * listener.
     */
    private void loadBanner(final BiddingItem item, BidWithNotification bidWithNotification) {
        // Create a banner's ad view and request for an ad
        AdView adView = new AdView(FacebookController.getActivity(), bidWithNotification.getPlacementId(), AdSize.BANNER_HEIGHT_50);
        AdListener adViewListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                sendLoadResult(false, adError.getErrorCode(), adError.getErrorMessage(), item);
                BannerManager.setBannerStatus(item.appUnit, false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                sendLoadResult(true, 0, "", item);
                // Success is reported to Unity first, then the view is relaid out and marked
                // loaded, so configBanner can send its play result.
                adView.forceLayout();
                BannerManager.setBannerStatus(item.appUnit, true);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        adView.loadAd(
                adView.buildLoadAdConfig()
                        .withAdListener(adViewListener)
                        .withBid(bidWithNotification.getPayload())
                        .build());
        BannerManager.setBannerView(item.appUnit, adView);
    }

    private void loadVideo(final BiddingItem item, BidWithNotification bidWithNotification) {
        // As in loadScreen, the previous rewarded video for this unit is destroyed before a new
        // one is created and cached.
        RewardedVideoAd mFacebookRewardedVideoAd = (RewardedVideoAd) getCache(item.appUnit);
        if (mFacebookRewardedVideoAd != null) {
            mFacebookRewardedVideoAd.destroy();
        }
        // Created fresh for each load, so an earlier video's reward state never carries over to
        // this one.
        final AtomicBoolean isReward = new AtomicBoolean(false);
        mFacebookRewardedVideoAd = new RewardedVideoAd(FacebookController.getActivity(), bidWithNotification.getPlacementId());
        mFacebookRewardedVideoAd.loadAd(
                mFacebookRewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                sendLoadResult(false, adError.getErrorCode(), adError.getErrorMessage(), item);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                sendLoadResult(true, 0, "", item);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }

                            @Override
                            public void onRewardedVideoCompleted() {
                                // Completion sends the reward and marks it, so the close handler
                                // does not send a second play result.
                                sendPlayResult(true, "", item);
                                isReward.set(true);
                            }

                            @Override
                            public void onRewardedVideoClosed() {
                                // Closing before completion counts as a failed play with an empty
                                // msg; onClose follows in both cases.
                                if (!isReward.get()) {
                                    sendPlayResult(false, "", item);
                                }
                                sendCloseEvent(item);
                            }
                        })
                        .withBid(bidWithNotification.getPayload())
                        .build());
        setCache(item.appUnit, mFacebookRewardedVideoAd);
    }

    /**
     * Maps the ad type to a Bidding Kit format: AD to interstitial, Video to rewarded video and
     * Banner to the 50dp banner. It then builds a bidder from the item's app ID and unit plus the
     * token passed as sessionData. A null token or any other type yields null, which loadAd
     * reports as a failed load.
     */
    public BidderWithNotifier createStandaloneBidder(String sessionData, BiddingItem item) {
        if (sessionData == null) {
            Logger.i("Can't create bidder because facebook bid token is null");
            return null;
        }
        FacebookAdBidFormat fbFormat = null;
        switch (item.type) {
            case AD: {
                fbFormat = FacebookAdBidFormat.INTERSTITIAL;
                break;
            }
            case Video: {
                fbFormat = FacebookAdBidFormat.REWARDED_VIDEO;
                break;
            }
            case Banner: {
                fbFormat = FacebookAdBidFormat.BANNER_HEIGHT_50;
                break;
            }
        }
        if (fbFormat == null) {
            Logger.i("Can't create bidder because unKnown type");
            return null;
        }
        return new FacebookBidder.Builder(item.appId, item.appUnit, fbFormat, sessionData).buildWithNotifier();
    }
}
