/*
 * Connects the Vungle SDK to the BaseBid flow for Video and AD items. Each request's outcome is
 * reported through callbacks that capture the BiddingItem. For both init and load, success and
 * failure are each sent through a single report call. showAd plays the ad by appUnit, and the
 * three-argument onAdEnd decides the play result: an AD item always succeeds, while a Video item
 * succeeds only when completed.
 */
package com.games.gp.sdks.newad;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushType;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleController extends BaseBid {

    /**
     * Eagerly created single instance; getInstance always returns it.
     */
    private static VungleController _instance = new VungleController();

    public static VungleController getInstance() {
        return _instance;
    }

    @Override
    public void doInitSDK(String appId, String appKey, String channelParams) {
        // Any Throwable thrown by Vungle.init is caught and reported as an init failure, so a
        // synchronous failure is reported the same way as the onError callback.
        try {
            Vungle.init(appId, UnityPlayer.currentActivity.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    Logger.e("Vungle Init Success");
                    sendInitResult(true);
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    Logger.e("Vungle Init onAutoCacheAdAvailable>> " + placementId);
                }

                @Override
                public void onError(VungleException cause) {
                    // The exception's message is read only when cause is non-null.
                    if (null == cause) {
                        Logger.e("Vungle Init onFailure: null..");
                    } else {
                        Logger.e("Vungle Init onFailure:" + cause.getMessage());
                    }
                    sendInitResult(false);
                }
            });
        }catch (Throwable e) {
            e.printStackTrace();
            sendInitResult(false);
        }
    }

    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case Video:
            case AD:
                return true;
            default:
                break;
        }
        return false;
    }



    /**
     * There is no type check: any item is loaded by its appUnit. Success is reported with code 1
     * and failure with code 0 plus the localized message.
     */
    @Override
    public void loadAd(final BiddingItem item) {
        Vungle.loadAd(item.appUnit, new LoadAdCallback() {
            @Override public void onAdLoad(String placementId) {
                Logger.e("Vungle onAdLoad: " + placementId);
                sendLoadResult(true, 1, "", item);
            }
            @Override public void onError(String placementId, VungleException cause) {
                Logger.e("Vungle onError: " + placementId + ", " + cause.getLocalizedMessage());
                sendLoadResult(false, 0, cause.getLocalizedMessage(), item);
            }
        });
    }

    @Override
    public void showAd(final BiddingItem item) {
        // No play configuration is passed (null). All outcomes arrive through this callback.
        Vungle.playAd(item.appUnit, null, new PlayAdCallback() {

            @Override
            public void onAdLeftApplication(String placementId) {
                Logger.e("Vungle onAdLeftApplication :" + placementId);
            }

            @Override
            public void onAdStart(String placementId) {
                sendDisplayEvent(item);
            }

            @Override
            public void onAdRewarded(String placementId) {
                Logger.e("Vungle onAdRewarded :" + placementId);
            }

            // The two-argument onAdEnd only logs; the play result and close event come from the
            // three-argument form below.
            @Override
            public void onAdEnd(String placementId) {
                Logger.e("Vungle onAdEnd :" + placementId);
            }

            @Override
            public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                Logger.e("Vungle onAdEnd :" + placementId + "," + completed + "," + isCTAClicked);

                // For example, an AD item ending with completed=false still reports success, while
                // a Video item ending with completed=false reports "skip". The close event follows
                // either way.
                if (completed || item.type == PushType.AD) {
                    sendPlayResult(true, "", item);
                } else {
                    sendPlayResult(false, "skip", item);
                }
                sendCloseEvent(item);
            }

            @Override
            public void onAdClick(String placementId) {
                Logger.e("Vungle onAdClick :" + placementId);
            }

            @Override
            public void onAdViewed(String placementId) {

            }

            @Override
            public void onError(String placementId, VungleException exception) {
                // A play error sends a failed play result with the exception's message but no
                // close event.
                sendPlayResult(false, exception.getLocalizedMessage(), item);
            }
        });
    }
}
