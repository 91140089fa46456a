/*
 * Bridges Unity calls to AppBundleHelper for asset packs. Names listed in the bundled
 * install_modules asset are treated as install-time packs and redirected to a companion pack with
 * the "_demand" suffix before download, cancel, removal or a fallback path lookup. init loads that
 * list and registers a callback that turns each AppBundleResult into a JSON message for a Unity
 * object and method. Path lookups return JSON with path, offset and size, or an empty string when
 * nothing is found.
 */
package com.games.gp.sdks.aab;

import android.text.TextUtils;

import com.games.gp.sdks.google.AppBundleHelper;
import com.games.gp.sdks.google.models.AppBundleResult;
import com.games.gp.sdks.google.models.AssetBundlePath;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AabResControler {

    /**
     * Unity object and method that receive status messages; init sets them, and they are null
     * until then.
     */
    private static String CBObjName, CBMethodName;

    /**
     * Pack names read from install_modules; while it is empty (before init, or after a failed
     * read) no name is redirected.
     */
    private static final List<String> mInstallPacks = new ArrayList<>();

    /**
     * Returns "" when AppBundleHelper finds no location, otherwise JSON with path, offset and
     * size; a JSONException is only printed, so the string may lack later keys.
     */
    private static String _getAssetsPath(String name, String fileName) {
        Logger.i("getAssetsPath:" + name + "," + fileName);
        AssetBundlePath ret = AppBundleHelper.getAssetsPath(name, fileName);
        if (ret == null) return "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("path", ret.path);
            jsonObject.put("offset", ret.offset);
            jsonObject.put("size", ret.size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i("getAssetsPath:" + name + "," + fileName + " => " + jsonObject.toString());
        return jsonObject.toString();
    }

    //非install-time的资源文件名无特殊后缀
    public static void cancelDownload(String assetName) {
        // A listed pack such as "level1" is cancelled as "level1_demand" instead.
        if (isInstallTimePack(assetName)) {
            assetName = getDemandPackName(assetName);
        }

        Logger.i("cancelDownload : " + assetName);

        AppBundleHelper.cancelDownload(assetName);
    }

    //非install-time的资源文件名无特殊后缀
    public static void downloadAssets(String assetName) {
        if (isInstallTimePack(assetName)) {
            assetName = getDemandPackName(assetName);
        }

        Logger.i("downloadAssets : " + assetName);

        AppBundleHelper.downloadAssets(assetName);
    }

    //非install-time的资源文件无特殊分隔符和后缀
    public static String getAssetsPath(String name, String fileName) {
        String ret = _getAssetsPath(name, fileName);

        // Falls back only when the direct lookup found nothing and the name is an install-time
        // pack.
        if (TextUtils.isEmpty(ret) && isInstallTimePack(name)) {//获取只用传递 name 或者 name.fileName
            String demandPack = getDemandPackName(name);
            // Example: name "level1" and fileName "level1.tex" give "level1_demand.tex", while a
            // fileName with no dot becomes just "level1_demand"; the substring expects fileName to
            // start with name and a dot.
            fileName = fileName.contains(".") ? demandPack + "." + fileName.substring(name.length() + 1) : demandPack;
            ret = _getAssetsPath(demandPack, fileName);
        }

        return ret;
    }

    /**
     * Splits at the first dot and suffixes only the pack part: "level1.tex" becomes
     * "level1_demand.tex", and "level1" becomes "level1_demand." with a trailing dot.
     */
    private static String getDemandName(String name) {
        boolean isContains = name.contains(".");
        String packName = isContains ? name.substring(0, name.indexOf(".")) : name;
        String fileName = isContains ? name.substring(name.indexOf(".") + 1) : "";
        return getDemandPackName(packName) + "." + fileName;
    }

    private static String getDemandPackName(String assetName) {
        return assetName + "_demand";
    }

    public static void init(String objName, String methodName) {
        // Clears and refills the list on every call.
        loadInstallTimesConfig();
        CBObjName = objName;
        CBMethodName = methodName;
        // Each result from the helper is forwarded to Unity through reportMsg.
        AppBundleHelper.init(new Action<AppBundleResult>() {
            @Override
            public void onResult(AppBundleResult result) {
                reportMsg(result.assetName, result.status, result.msg);
            }
        });
    }

    private static boolean isInstallTimePack(String assetName) {
        return mInstallPacks.contains(assetName);
    }

    private static void loadInstallTimesConfig() {
        mInstallPacks.clear();
        try {
            // Expects a JSON array of strings; any failure, including a missing asset or no
            // current activity, is swallowed and leaves the list empty or only partly filled.
            String json = FileUtil.read(GlobalHelper.getmCurrentActivity().getAssets().open("install_modules"));
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries are trimmed so stray whitespace in the file does not stop an exact
                // match.
                mInstallPacks.add(jsonArray.getString(i).trim());
            }
        } catch (Throwable ignored) {

        }
    }

    public static void onPause() {
        AppBundleHelper.onPause();
    }

    public static void onResume() {
        AppBundleHelper.onResume();
    }

    public static void removeDownloadedAssets(String assetName) {
        // The public form always applies the install-time redirect.
        removeDownloadedAssets(assetName, true);
    }

    //非install-time的资源文件名无特殊后缀
    private static void removeDownloadedAssets(String assetName, boolean checkInstallTime) {
        if (checkInstallTime && isInstallTimePack(assetName)) {
            assetName = getDemandPackName(assetName);
        }

        Logger.i("removeDownloadedAssets : " + assetName);

        AppBundleHelper.removeDownloadedAssets(assetName);
    }

    private static void reportMsg(String assetName, int status, String msg) {

        final JSONObject jsonObject = new JSONObject();

        try {
            // Undoes the redirect so Unity sees the name it asked for: "level1_demand" is reported
            // as "level1".
            assetName = assetName.endsWith("_demand") ? assetName.substring(0, assetName.length() - "_demand".length()) : assetName;
            jsonObject.put("packName", assetName);
            jsonObject.put("code", status);
            jsonObject.put("msg", msg);
            // Sends {"packName","code","msg"}; if init has not run, the target object and method
            // are null.
            UnityHelper.UnitySendMessage(CBObjName, CBMethodName, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
