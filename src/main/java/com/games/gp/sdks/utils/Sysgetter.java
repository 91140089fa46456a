/*
 * Static helpers that read device state, namely the Android ID, display metrics, network type and
 * availability, and a storage path, mostly through the activity GlobalHelper currently holds.
 * Every system-service lookup goes through getAct, so these calls need GlobalHelper to have a
 * current activity. Most failures are caught, printed and turned into a fallback value, such as an
 * empty string, -1, false or unfilled metrics, instead of being thrown.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class Sysgetter {
    private static Activity getAct() {
        return GlobalHelper.getmCurrentActivity();
    }

    /**
     * Returns an empty string before CUPCAKE or when the settings query throws.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return androidId;
    }

    /**
     * Any exception, including one caused by a missing current activity, yields null, which
     * callers must check.
     */
    private static ConnectivityManager getConnectivityMgr() {
        try {
            return (ConnectivityManager) getAct().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * When no window manager is available, the returned metrics are the unfilled defaults rather
     * than the screen's values.
     */
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = null;
        try {
            wm = getWindowMgr();
            if (wm == null)
                return dm;
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dm;
    }

    /**
     * Returns 1 for an available Wi-Fi connection and 2 for any other available connection type.
     * It returns -1 when there is no connectivity service, no active network, an unavailable
     * network, or any throwable.
     */
    public static int getNetType() {
        try {
            ConnectivityManager cm = getConnectivityMgr();
            if (cm == null)
                return -1;
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                } else {
                    return 2;
                }
            }
            return -1;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Falls back to the app's internal data directory when external storage is not mounted or the
     * API is below FROYO, giving "/data/data/<app package>/<relativePath>".
     */
    public static String getPath(String relativePath) {
        String path = getSDCardPathOnly(relativePath);
        if ("".equals(path)) {
            path = "/data/data/" + getAct().getPackageName() + "/" + relativePath;
        }
        return path;
    }

    /**
     * Needs mounted external storage and FROYO or later; otherwise it returns the empty string
     * that getPath treats as the signal to fall back.
     */
    public static String getSDCardPathOnly(String relativePath) {
        if (hasSdCard(getAct())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return getAct().getExternalFilesDir("").getPath() + "/" + relativePath;
        }
        return "";
    }

    private static WindowManager getWindowMgr() {
        try {
            return (WindowManager) getAct().getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The act parameter is not read; only the global external storage state decides the result.
     */
    public static final boolean hasSdCard(Activity act) {
        String status = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(status);
    }

    public static boolean is2GNet(Context context) {
        try {
            ConnectivityManager cm = getConnectivityMgr();
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return false;
                }
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when an active network exists and reports itself available; any exception or a missing
     * service gives false.
     */
    public static boolean isNetWorking() {
        try {
            ConnectivityManager cm = getConnectivityMgr();
            if (cm == null)
                return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
