/*
 * Reads the Play install referrer until it succeeds once. doCheck connects a client and, on an OK
 * setup, saveData stores the click and install timestamps and each key=value pair of the referrer
 * string as channel values through GlobalHelper. It then marks success in DataCenter. Attempts are
 * counted in DataCenter and capped, and doEnd closes the connection.
 */
package com.games.gp.sdks.google;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class InstallReferHelper {
    private static InstallReferrerClient mReferrerClient = null;
    private static AtomicInteger mAutoRetryMaxTimes = new AtomicInteger(3);

    public static void doCheck(Context context) {
        try {
            // A stored success flag stops all further checks for this install.
            boolean isSuccess = DataCenter.GetIntFromSp("__install_referr_result__", 0) == 1;
            if (isSuccess) {
                return;
            }
            // The counter is bumped before connecting, so failed attempts count too. Stored 4
            // becomes 5 and connects once more; the next call sees 5 and returns.
            int times = DataCenter.GetIntFromSp("__install_referr_times__", 0);
            if (times >= 5) return;
            DataCenter.SetIntToSp("__install_referr_times__", times + 1);
            // The client is reused across calls in the same process.
            if (mReferrerClient == null) {
                mReferrerClient = InstallReferrerClient.newBuilder(context).build();
            }
            mReferrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // 0 is the OK response. Any other code, or a read that fails in saveData,
                    // leaves the result flag unset, so a later doCheck may try again.
                    if (responseCode == 0) {
                        saveData();
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Safe to call before doCheck; a missing client is ignored and exceptions are swallowed.
     */
    public static void doEnd() {
        if (mReferrerClient == null) {
            return;
        }
        try {
            mReferrerClient.endConnection();
        } catch (Exception e) {
        }
    }

    private static void saveData() {
        try {
            ReferrerDetails response = mReferrerClient.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer();
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            // Timestamps are in seconds, stored as decimal strings.
            GlobalHelper.setChannelValue("refer_click_time", "" + referrerClickTime);
            GlobalHelper.setChannelValue("refer_install_time", "" + appInstallTime);
            // Success is recorded before the pairs are parsed, so an exception while parsing does
            // not lead to another attempt.
            DataCenter.SetIntToSp("__install_referr_result__", 1);
            //拆分保存数据
            String[] pairs = referrerUrl.split("&");
            if (pairs.length == 0) return;
            for (String pair : pairs) {
                if (TextUtils.isEmpty(pair)) continue;
                if (pair.contains("=") == false) continue;
                String[] keyValue = pair.split("=");
                if (keyValue.length < 2) continue;
                GlobalHelper.setChannelValue(keyValue[0].trim(), keyValue[1].trim());
                Log.d("Unity", "referrer=" + keyValue[0].trim() + " = " + keyValue[1].trim());
            }
        } catch (Exception e) {
        }
    }

}
