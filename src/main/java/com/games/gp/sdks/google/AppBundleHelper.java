/*
 * Public facade for on-demand asset packs: every call is forwarded unchanged to AppBundleLogic.
 * init keeps the callback here as well as handing it on, and reportMsg wraps an asset name, status
 * and message in an AppBundleResult for that callback.
 */
package com.games.gp.sdks.google;

import com.games.gp.sdks.google.models.AppBundleResult;
import com.games.gp.sdks.google.models.AssetBundlePath;
import com.games.gp.sdks.inf.Action;

@SuppressWarnings("unused")
public class AppBundleHelper {
    //回调对象
    private static Action<AppBundleResult> mCallback = null;

    /**
     * Call this before the others: AppBundleLogic gets its AssetPackManager here (or in onResume),
     * and the other calls use it without a null check.
     */
    public static void init(Action<AppBundleResult> callback) {
        mCallback = callback;
        AppBundleLogic.init(callback);
    }

    public static void onPause(){
        AppBundleLogic.onPause();
    }
    /**
     * Registers the state listener that carries download progress to the callback; onPause removes
     * it again.
     */
    public static void onResume(){
        AppBundleLogic.onResume();
    }
    public static void cancelDownload(String assetName){
        AppBundleLogic.cancelDownload(assetName);
    }
    public static void downloadAssets(String assetName){
        AppBundleLogic.downloadAssets(assetName);
    }
    public static AssetBundlePath getAssetsPath(String assetsName,String file){
        return AppBundleLogic.getAssetsPath(assetsName,file);
    }
    public static void removeDownloadedAssets(String assetName){
        AppBundleLogic.removeDownloadedAssets(assetName);
    }

    private static void reportMsg(String assetName,int status,String msg) {
        AppBundleResult ret = new AppBundleResult();
        ret.assetName = assetName;
        ret.msg = msg;
        ret.status = status;
        if (mCallback != null) {
            mCallback.onResult(ret);
        }
    }
}
