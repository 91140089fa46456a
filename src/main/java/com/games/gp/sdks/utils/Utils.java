/*
 * Static helpers used across the SDK: dialogs, opening the store or a browser, package and
 * manifest meta-data queries, resource lookups by name, dp/px conversion, and reading the game and
 * channel identifiers from a bundled asset. getAppId and getChannelId both go through
 * getProperties and cache the result in static fields, so the asset is read again on later calls
 * only until a value is cached. Store navigation ends in ACTION_VIEW intents pinned to a package
 * where possible. Installed checks go through isInstall, which first strips anything after '&'.
 * Many methods use GlobalHelper's current activity and need one to exist.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.games.gp.sdks.inf.Action;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

public class Utils {
    /**
     * Cached channel id; an empty or null value makes getChannelId read the asset again.
     */
    private static String chanid = "";
    /**
     * Cached game id: -1 means not loaded yet, and 0 is stored when the property is missing or not
     * a number, which stops further reads.
     */
    private static int gameid = -1;

    /**
     * Shows a message dialog with a single neutral OK button that only closes it; context must be
     * an activity that can show a window.
     */
    public static void Alert(Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }

    /**
     * Opens the URL through ACTION_VIEW. When the Play Store app is installed and the API is DONUT
     * or later, the intent is limited to that app. NEW_TASK lets a non-activity context start it.
     */
    public static void callWebBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        if (Utils.isInstall(context, "com.android.vending")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
                intent.setPackage("com.android.vending");
            }
        }
        context.startActivity(intent);
    }

    /**
     * Multiplies by the display density and rounds half up by adding 0.5 before truncating, e.g.
     * 10 dp at density 1.5 gives (int)15.5 = 15, and at 2.75 gives (int)28.0 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Copies one install-referrer value from GlobalHelper into params under the same key, skipping
     * empty, "none" and "0" values. Any exception, including a JSON error, is swallowed so that
     * one bad key does not stop the others.
     */
    private static void fillInstallReferParams(JSONObject params, String key) {
        try {
            String value = GlobalHelper.getChannelSource(key);
            if (TextUtils.isEmpty(value)) {
                return;
            }

            if ("none".equals(value) || "0".equals(value)) {
                return;
            }

            params.put(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * utm_source is tried on every call; with full set it also adds the other utm fields and the
     * referrer click and install times, each under its own key.
     */
    public static void fillInstallReferParams(JSONObject params, boolean full) {
        fillInstallReferParams(params, "utm_source");
        if (full) {
            fillInstallReferParams(params, "utm_medium");
            fillInstallReferParams(params, "utm_term");
            fillInstallReferParams(params, "utm_content");
            fillInstallReferParams(params, "utm_campaign");
            fillInstallReferParams(params, "refer_click_time");
            fillInstallReferParams(params, "refer_install_time");
        }
    }

    /**
     * Returns 0 without caching when the asset cannot be read, so a later call retries; otherwise
     * the parsed gameId is cached in gameid.
     */
    public static int getAppId(Context context) {
        if (gameid < 0) {
            Properties properties = getProperties(context);
            if (properties == null)
                return 0;
            try {
                gameid = Integer.parseInt(properties.getProperty("gameId"));
            } catch (Exception e) {
                gameid = 0;
            }
        }
        return gameid;
    }

    /**
     * 获取应用的名称
     */
    public static final String getAppName(Context context) {
        // Resolves the label resource id from the package info and reads it through this context's
        // resources. Any failure leaves the empty string, including a label with no resource id,
        // where getString(0) throws.
        PackageManager pm = context.getPackageManager();
        String name = "";
        try {
            int labelRes = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            name = context.getResources().getString(labelRes);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return name;
    }

    /**
     * Reads channelId from the asset on first use; a missing key stores null, which
     * TextUtils.isEmpty treats as empty, so the next call reads the asset again.
     */
    public static String getChannelId(Context context) {
        if (TextUtils.isEmpty(chanid)) {
            Properties properties = getProperties(context);
            if (properties == null)
                return "";
            chanid = properties.getProperty("channelId");
        }
        return chanid;
    }

    /**
     * Looks up a drawable by resource name in the app's own package and returns defaultDraw when
     * there is no such resource (id 0).
     */
    public static Drawable getDrawable(Context mContext, String name,
                                       Drawable defaultDraw) {
        int drawId = getId(mContext, name, "drawable");
        if (drawId != 0) {
            return mContext.getResources().getDrawable(drawId);
        } else {
            return defaultDraw;
        }
    }

    /**
     * Gives the app's first install time in milliseconds as a decimal string. Before GINGERBREAD
     * it gives "0", and when the package lookup fails it gives an empty string.
     */
    public static String getFirstInstallTime() {

        String firstInstallTime = "";
        try {
            PackageInfo packageInfo = GlobalHelper.getmCurrentActivity().getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(GlobalHelper.getmCurrentActivity().getPackageName(), 0);

            long result = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                result = packageInfo.firstInstallTime;
            }
            firstInstallTime = result + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return firstInstallTime;

    }

    /**
     * Shorthand for looking up a view id by name.
     */
    public static int getId(Context mContext, String name) {
        return getId(mContext, name, "id");
    }

    /**
     * 获得资源id
     *
     * @param name 资源名称
     * @return identifier
     */
    public static int getId(Context mContext, String name, String type) {
        // getIdentifier returns 0 for an unknown name, which getDrawable and getString here use as
        // their not-found signal.
        return mContext.getResources().getIdentifier(name, type,
                mContext.getPackageName());
    }

    public static int getLayout(Context mContext, String name) {
        return getId(mContext, name, "layout");
    }

    /**
     * Returns the string meta-data value from this app's manifest. It gives an empty string when
     * there is no meta-data bundle, no such key, or a lookup error. A key present with a
     * non-string value makes Bundle.getString return null.
     */
    public static String getMetaData(Context context, String metaName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info == null) {
                return "";
            }

            if (info.metaData == null) {
                return "";
            }

            if (!info.metaData.containsKey(metaName))
                return "";

            return info.metaData.getString(metaName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads meta-data of any installed package and keeps only the requested names that exist, so
     * absent names are simply missing from the map; an unknown package yields an empty map.
     */
    public static HashMap<String, String> getMetaData(Context context,
                                                      String packageName, ArrayList<String> names) {
        HashMap<String, String> result = new HashMap<>();
        PackageManager packageManager = context.getPackageManager();
        Bundle metaDatas = null;
        try {
            ApplicationInfo info = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_META_DATA).applicationInfo;
            metaDatas = info.metaData;
            if (metaDatas != null) {
                int size = names.size();
                for (int i = 0; i < size; ++i) {
                    String metaName = names.get(i);
                    if (!metaDatas.containsKey(metaName))
                        continue;
                    String val = metaDatas.getString(metaName);
                    result.put(metaName, val);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Boolean counterpart of getMetaData: defaultValue is returned when the app info, bundle or
     * key is missing or the lookup throws. A key holding a non-boolean value reads as false, not
     * as defaultValue.
     */
    public static boolean getMetaDataBool(Context context, String metaName,
                                          boolean defaultValue) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info == null) {
                return defaultValue;
            }

            if (info.metaData == null) {
                return defaultValue;
            }

            if (!info.metaData.containsKey(metaName))
                return defaultValue;

            return info.metaData.getBoolean(metaName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Reads the cha.chg asset, drops its first five characters, decodes the rest with
     * FileUtil.readEncrypt and parses the result as Java properties text. Any failure is printed
     * and reported as null, which getAppId and getChannelId treat as unavailable.
     */
    static Properties getProperties(Context context) {
        try {
            InputStream is1 = context.getAssets().open("cha.chg");
            Properties properties = new Properties();
            String str = FileUtil.read(is1);
            // A string shorter than five characters throws here, and the method returns null.
            str = str.substring(5);
            str = FileUtil.readEncrypt(str, -65537);
            ByteArrayInputStream is = new ByteArrayInputStream(str.getBytes("UTF-8"));
            properties.load(is);
            is.close();
            return properties;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cuts the name at the first '&', e.g. "com.a.b&x=1" becomes "com.a.b"; a name without '&'
     * comes back unchanged.
     */
    public static String getRealPackageName(String packageName) {
        if (!packageName.contains("&")) {
            return packageName;
        } else {
            return packageName.substring(0, packageName.indexOf("&"));
        }
    }

    /**
     * 返回指定颜色的状态下的背景图片
     */
    public static Drawable getStateDrawable(Drawable normal, Drawable pressed,
                                            Drawable foucus) {

        // StateListDrawable picks the first entry whose states all match, so order matters.
        // Pressed-and-enabled shows pressed, and the enabled and focused entries show normal.
        // foucus is reached only for a window-focused view that is neither enabled nor focused,
        // and the empty set at the end catches everything else with normal.
        StateListDrawable state = new StateListDrawable();

        state.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, pressed);

        state.addState(new int[]{android.R.attr.state_enabled,
                android.R.attr.state_focused}, normal);

        state.addState(new int[]{android.R.attr.state_enabled}, normal);

        state.addState(new int[]{android.R.attr.state_focused}, normal);

        state.addState(new int[]{android.R.attr.state_window_focused}, foucus);

        state.addState(new int[]{}, normal);

        return state;

    }

    /**
     * Returns the named string resource, or defaultString when the name is unknown.
     */
    public static String getString(Context mContext, String name,
                                   String defaultString) {
        int stringId = getId(mContext, name, "string");
        if (stringId != 0) {
            return mContext.getResources().getString(stringId);
        } else {
            return defaultString;
        }
    }

    /**
     * Reads the first line of /proc/meminfo ("MemTotal: <n> kB"), splits on whitespace and takes
     * the second field as kilobytes. It returns megabytes by integer division, e.g. 3903012 kB
     * gives 3811. An I/O error gives 0, and the context is not used.
     */
    public static long getTotalMemory(Context c) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long initial_memory = 0;
        long totalKb = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            fields = firstLine.split("\\s+");
            totalKb = Integer.valueOf(fields[1]).intValue();

            initial_memory = totalKb;
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return initial_memory / 1024;
    }

    /**
     * 获取应用的版本名称
     */
    public static final String getVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String name = "";
        try {
            name = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return name;
    }

    /**
     * 获取应用的版本号
     */
    public static final int getVersionCode(Context context) {
        // -1 signals that this app's package info could not be read.
        PackageManager pm = context.getPackageManager();
        int code = -1;
        try {
            code = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return code;

    }

    /**
     * 获取指定app的版本号
     */
    public static final int getVersionCode(Context context, String packageName) {
        // Same for another package; -1 also covers a package that is not installed.
        int code = -1;
        try {
            code = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return code;

    }

    /**
     * Expects "checkPackage;jumpPackage" with an ASCII or full-width semicolon, e.g.
     * "com.a;com.b". If com.a is installed, it opens the store page of com.b with the intent
     * limited to com.a. Every failure case shows a toast built from Res instead of opening
     * anything.
     */
    public static void goToMarket(String packageNames) {
        if ("".equals(packageNames)) {
            GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(), "lab_package_null"));
            return;
        }
        if (!packageNames.contains("；")
                && !packageNames.contains(";")) {
            GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(), "lab_package_error"));
            return;
        }
        String checkPackageName = "";
        String jumpPackageName = "";
        //判断代检测的安装包和跳转到的packageName
        if (packageNames.contains(";")) {
            // The ASCII separator wins when both are present, and only the first two fields are
            // used: "a;b;c" gives a and b, while "a;" gives an empty jump name and the
            // market-failed toast.
            checkPackageName = packageNames.split(";", -1)[0];
            jumpPackageName = packageNames.split(";", -1)[1];
        } else if (packageNames.contains("；")) {
            checkPackageName = packageNames.split("；", -1)[0];
            jumpPackageName = packageNames.split("；", -1)[1];
        }
        try {
            if (!"".equals(checkPackageName)
                    && !"".equals(jumpPackageName)) {
                if (isInstall(GlobalHelper.getmCurrentActivity(), checkPackageName)) {
                    Uri uri = Uri
                            .parse("market://details?id="
                                    + jumpPackageName);
                    startIntent(GlobalHelper.getmCurrentActivity(), uri,
                            checkPackageName);
                } else {
                    GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(),
                            "exit_game_download_failed"));
                }
            } else {
                GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(),
                        "exit_game_market_failed"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(),
                    "exit_game_market_failed"));
        }
    }

    /**
     * Between HONEYCOMB and KITKAT, both excluded, only the navigation bar is hidden. From KITKAT
     * on, the status bar is hidden too, and IMMERSIVE_STICKY lets bars swiped into view hide again
     * by themselves. HONEYCOMB and older are left unchanged.
     */
    public static void hideBottomUIMenu(Window window) {
        try {
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT))//for new api versions.
            {

                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            }
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * The name is first cut at '&' by getRealPackageName; any lookup failure, such as a package
     * that is not installed, counts as not installed.
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            packageName = getRealPackageName(packageName);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean isInstallFB() {
        return isInstall(GlobalHelper.getmCurrentActivity(), "com.facebook.katana");
    }

    public static boolean isInstallGooglePlay(Context context) {
        return isInstall(context, "com.android.vending");
    }

    /**
     * Test logging is switched on by the mere presence of a specific package on the device.
     */
    public static boolean isSendTestLog() {
        return isInstall(GlobalHelper.getmCurrentActivity(), "com.obtalor.log.test");
    }

    /**
     * Increments the _goto_gp_times preference before opening this app's own store page in the
     * Play Store app, so the count grows even if starting the intent fails.
     */
    public static void jumpToGPAppDetailPage() {
        int gotoGPTimes = DataCenter.GetIntFromSp("_goto_gp_times", 0);
        DataCenter.SetIntToSp("_goto_gp_times", gotoGPTimes + 1);
        //启动打开商店
        Uri uri = Uri.parse("market://details?id=" + GlobalHelper.getmCurrentActivity().getPackageName());
        startIntent(GlobalHelper.getmCurrentActivity(), uri, "com.android.vending");
    }

    public static void openApp(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
    }

    /**
     * Same launch as openApp(String, Context), but copies the bundle's extras into the launch
     * intent first.
     */
    public static void openApp(String packageName, Context context, Bundle bundle) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Inverse of dip2px with the same half-up rounding, e.g. 16 px at density 1.5 gives
     * (int)(10.67 + 0.5) = 11.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static void refreshImage(Context context, String path) {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 测试打印
     */
    public static void sendParamToGame(Context context, Bundle msg) {
        // Only logs the bundle as JSON. Values are read with getString, so non-string entries come
        // back null, and JSONObject.put with a null value leaves the key out.
        if (msg != null) {
            JSONObject jo = new JSONObject();
            Set<String> set = msg.keySet();
            for (String key : set) {
                try {
                    jo.put(key, msg.getString(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.e("Send to Game:" + jo.toString());
        }
    }

    /**
     * Uses normalColor for the normal states and one fixed opaque colour for both the pressed and
     * window-focused states through getStateDrawable.
     */
    public static void setViewColorDrawable(View view, int normalColor) {
        try {
            view.setBackgroundDrawable(Utils.getStateDrawable(
                    new ColorDrawable(normalColor), new ColorDrawable(
                            Color.argb(255, 55, 120, 230)), new ColorDrawable(
                            Color.argb(255, 55, 120, 230))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showConfirmDialog(final Context context, final String title, final String message,
                                         final String confirm, final String cancel, final Action<Boolean> callback) {
        // Posts to the UI thread and does nothing below HONEYCOMB. Because the dialog ignores back
        // presses and outside touches, the user must pick a button: callback gets true for confirm
        // and false for cancel. With an empty cancel label, only the confirm button is shown.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onResult(true);
                    }
                });
                if (!TextUtils.isEmpty(cancel)) {
                    builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            callback.onResult(false);
                        }
                    });
                }
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public static void showTipsDialog(String message) {
        // Same non-cancelable dialog pattern, shown on GlobalHelper's current activity with a
        // fixed title and a Confirm button that only dismisses it.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.setTitle("Tips");
                builder.setMessage(message);
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Starts ACTION_VIEW in a new task, limited to packageName unless it is empty or the API is
     * below DONUT. Any failure, such as no activity able to handle the intent, is printed and
     * ignored.
     */
    public static void startIntent(Context context, Uri uri, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!packageName.equals("") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
                intent.setPackage(packageName);
            }
            context.startActivity(intent);
        } catch (Exception e) {
			e.printStackTrace();
        }
    }
}
