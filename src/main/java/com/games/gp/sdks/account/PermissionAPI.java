/*
 * Maps the game's numeric permission types (1 for external storage write, 2 for camera) to Android
 * permission names, reports their state and requests them, replying to Unity objects by name. A
 * preference key permission_<type> records that a request was made. reqPermission sets this key
 * and getPermissionStatus reads it to tell a never-asked permission from a refused one.
 */
package com.games.gp.sdks.account;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.UnityHelper;

public class PermissionAPI {
    /**
     * Returns 1 when granted and 3 when not granted after a request. It returns 2 when
     * permission_<type> was never set, and this overrides a grant: camera allowed in system
     * settings without reqPermission still gives 2. An unknown type checks an empty permission
     * name.
     */
    public static int getPermissionStatus(int permissionType) {
        Logger.i("SDKApi", "getPermissionStatus =" + permissionType);
        String perm = "";
        switch (permissionType) {
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                    perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                break;
            case 2:
                perm = Manifest.permission.CAMERA;
                break;
        }
        boolean isGranted = PermissionUtils.isPermissionGet(GlobalHelper.getmCurrentActivity(), perm);
        int res = 3;
        if (isGranted) {
            res = 1;
        }

        boolean hasRequested = !"0".equals(GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "permission_" + permissionType, "0"));
        if (!hasRequested) {
            res = 2;
        }

        return res;
    }

    public static boolean isPermissionGranted(String perm) {
        Logger.i("SDKApi", "isPermissionGranted =" + perm);
        return PermissionUtils.isPermissionGet(GlobalHelper.getmCurrentActivity(), perm);
    }

    /**
     * Replies "1" at once if the permission is already granted, and "0" for an unknown type that
     * has no permission name. Otherwise PermissionUtils delivers the result, and the type is
     * marked as requested right after the request is issued.
     */
    public static void reqPermission(int permissionType, String objectName, String callbackFuncName) {
        Logger.i("SDKApi", "requestPermissions =" + permissionType + "," + objectName + "," + callbackFuncName);

        String perm = "";
        switch (permissionType) {
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                    perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                break;
            case 2:
                perm = Manifest.permission.CAMERA;
                break;
        }
        boolean isGranted = PermissionUtils.isPermissionGet(GlobalHelper.getmCurrentActivity(), perm);
        if (isGranted) {
            UnityHelper.UnitySendMessage(objectName, callbackFuncName, "1");
        } else if (TextUtils.isEmpty(perm)) {
            UnityHelper.UnitySendMessage(objectName, callbackFuncName, "0");
        } else {
            PermissionUtils.requestSinglePermission(perm, objectName, callbackFuncName);
            GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "permission_" + permissionType, "1");
        }
    }

    /**
     * Passes a raw array of permission names straight to PermissionUtils and does not set any
     * permission_ preference, unlike reqPermission.
     */
    public static void requestPermissions(String[] perms, String objectName, String callbackFuncName) {
        Logger.i("SDKApi", "requestPermissions =" + perms.toString() + "," + objectName + "," + callbackFuncName);
        PermissionUtils.requestPermissions(perms, objectName, callbackFuncName);
    }
}
