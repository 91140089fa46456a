/*
 * Handles the Play expansion (OBB) file. validObbFiles checks that the main expansion file for the
 * current version code exists with the expected byte size. downloadObbFile opens the downloader
 * activity and hands it the result callback through a static field.
 */
package com.games.gp.sdks.obb;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Utils;
import com.google.android.vending.expansion.downloader.Helpers;

public class ObbHelper {

    public static XAPKFile[] xAPKS = null;

    public static void downloadObbFile(Action<Boolean> mDownloadResultCB) {

        // Set before the activity starts so that the activity can report the outcome.
        SampleDownloaderActivity.mDownloadResultCB = mDownloadResultCB;

        Intent intent = new Intent(GlobalHelper.getmCurrentActivity(), SampleDownloaderActivity.class);
        GlobalHelper.getmCurrentActivity().startActivity(intent);
    }

    public static boolean validObbFiles(long bytes, Activity activity) {

        // 初始化xAPKS文件信息
        xAPKS = new XAPKFile[1];
        // Only a main file is described, keyed by the app's version code and the size given by the
        // caller; the static array is replaced on each call.
        xAPKS[0] = new XAPKFile(true, Utils.getVersionCode(activity), bytes);

        for (XAPKFile xf : xAPKS) {

            String fileName = Helpers.getExpansionAPKFileName(activity, xf.mIsMain, xf.mFileVersion);
            // Returns false at the first file that is missing or whose size differs from
            // mFileSize.
            if (!Helpers.doesFileExist(GlobalHelper.getmCurrentActivity(), fileName, xf.mFileSize, false)) {
                return false;
            }
        }
        return true;
    }

}
