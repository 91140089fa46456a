/*
 * Serves MobiGame interstitials and videos. Initialization succeeds at once, loadAd registers a
 * fresh listener with MobiGame for each request, and showAd starts playback without naming a unit.
 * Every load, display, play and close event reaches Unity from those listeners, and a successful
 * load is reported with code 1.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.channel.mobigame.MobiGame;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.GlobalHelper;

public class GMGController extends BaseBid {
    private static GMGController _instance = new GMGController();

    public static GMGController getInstance() {
        return _instance;
    }

    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case AD:
            case Video:
                return true;
        }
        return false;
    }

    /**
     * No SDK setup is needed, so the latch opens on the first load and later loads go straight to
     * loadAd.
     */
    @Override
    public void doInitSDK(String appId, String appKey, String appUnit) {
        sendInitResult(true);
    }

    /**
     * Types other than AD and Video send no load result.
     */
    @Override
    public void loadAd(BiddingItem item) {
        switch (item.type) {
            case AD: {
                createScreen(item);
                break;
            }
            case Video: {
                createVideo(item);
                break;
            }
        }
    }

    /**
     * Load outcomes use distinct codes: 1 for ready, 0 for a failure with MobiGame's code string
     * as msg, -1 for no fill and -2 for an image download error. Closing the interstitial counts
     * as a completed play, sent before onClose.
     */
    private void createScreen(final BiddingItem item) {
        MobiGame.InitAd(GlobalHelper.ishorizontal, new MobiGame.MobiAdListener() {
            @Override
            public void OnAdStart() {
                sendDisplayEvent(item);
            }

            @Override
            public void OnAdClose() {
                sendPlayResult(true, "", item);
                sendCloseEvent(item);
            }

            @Override
            public void OnAdClick() {

            }

            @Override
            public void OnAdReady() {
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void OnAdFail(String code) {
                sendLoadResult(false, 0, code, item);
            }

            @Override
            public void ImageNotLoaded() {
                sendLoadResult(false, -2, "download error", item);
            }

            @Override
            public void OnNoFill() {
                sendLoadResult(false, -1, "no fill", item);
            }
        });
    }

    /**
     * The play result is decided in OnVideoEnd, where a skip sends onPlayFail with msg "skip";
     * OnVideoClose only sends onClose.
     */
    private void createVideo(final BiddingItem item) {
        MobiGame.InitVideo(GlobalHelper.ishorizontal, new MobiGame.MobiVideoListener() {
            @Override
            public void OnVideoStart() {
                sendDisplayEvent(item);
            }

            @Override
            public void OnVideoClose() {
                //Do not deliver rewards
                sendCloseEvent(item);
            }

            @Override
            public void OnVideoClick() {
            }

            @Override
            public void OnVideoEnd(boolean Skipped) {
                if (Skipped) {
                    sendPlayResult(false, "skip", item);
                } else {
                    sendPlayResult(true, "", item);
                }
            }

            @Override
            public void OnVideoReady() {
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void OnNoFill() {
                sendLoadResult(false, -1, "no fill", item);
            }

            @Override
            public void OnVideoFail(String code) {
                sendLoadResult(false, 0, code, item);
            }
        });
    }

    /**
     * Sends nothing to Unity itself; display, play and close events come only from the listeners
     * registered in createScreen and createVideo, and a Banner item does nothing here.
     */
    @Override
    public void showAd(BiddingItem item) {
        switch (item.type) {
            case AD: {
                MobiGame.ShowAd();
                break;
            }
            case Video: {
                MobiGame.ShowVideo();
                break;
            }
        }
    }
}
