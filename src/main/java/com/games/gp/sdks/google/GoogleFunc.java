/*
 * Helpers over Google Play services. getAdvertisingId reads the advertising ID on a new thread and
 * stores it in DataCenter under "__AdvertisingId__". isHaveGoogleService checks whether Play
 * services are usable on the current activity. showGoogleReviewPage runs the in-app review flow,
 * requesting a ReviewInfo first unless one is cached in the static reviewInfo field.
 */
package com.games.gp.sdks.google;

import android.content.Context;
import android.util.Log;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.io.IOException;

class GoogleFunc {
    //GoogleReview数据
    private static ReviewInfo reviewInfo = null;


    public static void getAdvertisingId(final Context context) {
        // getAdvertisingIdInfo blocks and must not run on the main thread, hence the separate
        // thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    String AdvertisingId = adInfo.getId();
                    // The value is only stored after the background call finishes, so a read right
                    // after this method returns may find nothing.
                    DataCenter.SetStringToSp("__AdvertisingId__", AdvertisingId);
                    Log.i("Unity", "AAID:" + AdvertisingId);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();
    }


    public static boolean isHaveGoogleService() {
        GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        int erroCode = gaa.isGooglePlayServicesAvailable(GlobalHelper.getmCurrentActivity());
        //非ConnectionResult.SUCCESS项为异常
        boolean ret = false;
        // Only SUCCESS counts; any other code, such as one asking for a services update, gives
        // false.
        if (erroCode == ConnectionResult.SUCCESS) {
            ret = true;
        }
        return ret;
    }


    public static void showGoogleReviewPage(final Action<Boolean> callback) {
        final ReviewManager reviewManager = ReviewManagerFactory.create(GlobalHelper.getmCurrentActivity());
        if (reviewInfo != null) {
            Task<Void> flow = reviewManager.launchReviewFlow(GlobalHelper.getmCurrentActivity(), reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Log.i("Unity", "jumpToGP onComplete " + task.isSuccessful());
                    // The callback gets true once the flow finishes, whether or not the flow task
                    // succeeded.
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            });
        } else {
            // If this request fails, or returns a null ReviewInfo, the callback is never invoked.
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        // Cached only long enough to launch the flow; it is cleared right after.
                        reviewInfo = task.getResult();
                        if (reviewInfo == null) {
                            return;
                        }
                        Task<Void> flow = reviewManager.launchReviewFlow(GlobalHelper.getmCurrentActivity(), reviewInfo);
                        // A ReviewInfo launches one flow only; the next call requests a new one.
                        reviewInfo = null;
                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                Log.i("Unity", "jumpToGP onComplete " + task.isSuccessful());
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            }
                        });
                        // Logged once the flow has been started; the callback fires later, when it
                        // completes.
                        Log.i("Unity", "reviewManager.requestReviewFlow success");
                    } else {
                        Log.i("Unity", "reviewManager.requestReviewFlow fail");
                    }
                }
            });
        }
    }

}
