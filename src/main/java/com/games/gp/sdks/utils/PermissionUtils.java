/*
 * Checks and requests Android runtime permissions that the app's own manifest declares, and turns
 * the outcome into callbacks. getRequestpermissions reads the declared permissions.
 * getNoGrantedPermission splits the ungranted ones by whether the platform would show a rationale.
 * requestMultiPermissions uses those two lists to issue one batch request under
 * CODE_MULTI_PERMISSION; the host must forward its onRequestPermissionsResult into
 * requestPermissionsResult for the PermissionGrant callback to fire. The String-callback variants
 * instead register a GEvents listener on "GGameActivity_EVENT" before requesting, and the listener
 * removes itself after it handles a matching result.
 */
package com.games.gp.sdks.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.games.gp.sdks.events.GEvents;
import com.games.gp.sdks.events.GEventsDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>权限工具类</p>
 */
public class PermissionUtils {

    /**
     * Compared with manifest entries by exact string equality through contains, so it must match
     * the declared name character for character.
     */
    private static final String READ_EXTERNAL_STORAGE =
            "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE_EXTERNAL_STORAGE =
            "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Request code for the batch requests and for requestPermissions(Activity, String);
     * requestPermissionsResult sends this code to requestMultiResult, and PermissionGrant receives
     * it as the success value.
     */
    public final static int CODE_MULTI_PERMISSION = 100;

    /**
     * Returns true only when at least one storage permission that the manifest declares is
     * ungranted and would show a rationale, meaning it was denied before but may still be asked
     * for. Storage permissions missing from the manifest are never considered, because the loop
     * walks the filtered manifest list rather than needPermissions.
     */
    public static boolean CanRequestStoragePermission(Activity activity) {
        ArrayList<String> needPermissions = new ArrayList<String>();
        needPermissions.add(READ_EXTERNAL_STORAGE);
        needPermissions.add(WRITE_EXTERNAL_STORAGE);
        ArrayList<String> request = new ArrayList<String>();
        ArrayList<String> permission_info = getRequestpermissions(activity);
        for (int i = 0; i < permission_info.size(); i++) {
            String permission = permission_info.get(i);
            if (needPermissions.contains(permission)) {
                // PERMISSION_GRANTED is 0, so a RuntimeException from checkSelfPermission leaves
                // -1 and the permission counts as not granted.
                int result = -1;
                try {
                    result = ActivityCompat.checkSelfPermission(activity, permission);
                } catch (RuntimeException ignored) {
                }
                Logger.i(permission + " > " + result);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // No rationale means it was never asked or was denied with "don't ask again";
                    // it is logged as 2 and skipped. Only the rationale case (logged as 1) is
                    // collected.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        Logger.i(permission + " >> 2");
                    } else {
                        request.add(permission);
                        Logger.i(permission + " >> 1");
                    }
                }
            }
        }
        return request.size() > 0;
    }

    /**
     * 获取权限信息
     *
     * @param activity
     * @return
     */
    public static ArrayList<String> getRequestpermissions(Activity activity) {
        // Builds the app's declared permissions, deduplicated and in manifest order, keeping only
        // entries whose last dotted segment names a field of Manifest.permission.
        ArrayList<String> permission_info = new ArrayList<String>();
        try {
            // PackageInfo.requestedPermissions is null when the manifest declares none; the
            // resulting exception lands in the outer catch, which returns an empty list.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] requestpermissions = packageInfo.requestedPermissions;

            for (int i = 0; i < requestpermissions.length; i++) {
                String permission = requestpermissions[i];
                try {
                    // Takes the text after the last dot, e.g. "android.permission.CAMERA" gives
                    // "CAMERA". getField throws for names Manifest.permission lacks, so
                    // vendor-defined permissions fall into the catch and are skipped. Only this
                    // suffix is checked, not the package prefix.
                    String field = permission.substring(permission.lastIndexOf(".") + 1);
                    if (!field.contains("C2D_MESSAGE") && Manifest.permission.class.getField(field) != null) {
                        // A permission listed twice in the manifest is added only once.
                        if (!permission_info.contains(permission)) {
                            permission_info.add(permission);
                            Logger.e("需要申请权限:" + permission);
                        }
                    }
                } catch (Exception e) {
                    Logger.e("没有该权限:" + permission);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing discards any entries collected before the failure, so callers get either
            // the full list or an empty one.
            permission_info.clear();
        }
        return permission_info;
    }

    /**
     * 获取没有授权的权限列表,bShouldShowRequestPermissionRationale
     *
     * @param activity
     * @param bShouldShowRequestPermissionRationale
     * @return
     */
    public static ArrayList<String> getNoGrantedPermission(Activity activity, boolean bShouldShowRequestPermissionRationale) {
        // The flag picks one side of the ungranted set: true keeps permissions that would show a
        // rationale (denied before), false keeps the rest (never asked or permanently denied).
        // Calls with true and with false give disjoint lists whose union is every ungranted
        // declared permission.
        int permissionCheck = -1;

        ArrayList<String> permission_info = new ArrayList<String>();
        ArrayList<String> needPermissions = getRequestpermissions(activity);
        for (int i = 0; i < needPermissions.size(); i++) {
            String permission = needPermissions.get(i);
            try {
                permissionCheck = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException ignored) {
                // Any check failure aborts the whole scan with null; the private
                // requestMultiPermissions reports that null as -1.
                return null;
            }
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    if (bShouldShowRequestPermissionRationale) {
                        permission_info.add(permission);
                    }
                } else {
                    if (!bShouldShowRequestPermissionRationale) {
                        permission_info.add(permission);
                    }
                }
            }
        }
        return permission_info;
    }

    /**
     * 是否有读取存储权限
     *
     * @param activity
     * @return
     */
    public static boolean hasReadStoragePermission(Activity activity) {
        // Reports only the granted state; it does not check whether the manifest declares the
        // permission.
        return isPermissionGet(activity, READ_EXTERNAL_STORAGE);
    }

    /**
     * 是否有申请的权限
     *
     * @param activity
     * @return
     */
    public static boolean hasRequestPermissions(Activity activity) {
        // True as soon as the manifest declares any one of the four listed permissions; grant
        // state is not checked. A failed package lookup or a manifest with no permissions gives
        // false.
        ArrayList<String> needPermissions = new ArrayList<String>();
        needPermissions.add(READ_EXTERNAL_STORAGE);
        needPermissions.add(WRITE_EXTERNAL_STORAGE);
        needPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        needPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] requestpermissions = packageInfo.requestedPermissions;
            for (int i = 0; i < requestpermissions.length; i++) {
                String permission = requestpermissions[i];
                if (needPermissions.contains(permission)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否有文件存储权限
     *
     * @param activity
     * @return
     */
    public static boolean hasStoragePermission(Activity activity) {
        return isPermissionGet(activity, WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 是否存在存储权限需要对外申请
     *
     * @param activity
     * @return
     */
    public static boolean hasStoragePermissionNeedToRequest(Activity activity) {
        // True at the first declared storage permission that is not granted, whatever its
        // rationale state, unlike CanRequestStoragePermission. A check that throws only skips that
        // permission.
        ArrayList<String> needPermissions = new ArrayList<String>();
        needPermissions.add(READ_EXTERNAL_STORAGE);
        needPermissions.add(WRITE_EXTERNAL_STORAGE);
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] requestpermissions = packageInfo.requestedPermissions;
            for (int i = 0; i < requestpermissions.length; i++) {
                String permission = requestpermissions[i];
                if (needPermissions.contains(permission)) {
                    int ret = -1;
                    try {
                        ret = ActivityCompat.checkSelfPermission(activity, permission);
                    } catch (RuntimeException ignored) {
                        continue;
                    }
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        if (needPermissions.contains(permission)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * 是否有权限
     *
     * @param activity
     * @param permission
     * @return
     */
    public static boolean isPermissionGet(Activity activity, String permission) {

        try {
            // Any Throwable, not only RuntimeException, is logged and gives false.
            if (ActivityCompat.checkSelfPermission(activity,
                    permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable tr) {
            Log.e("Unity", "isPermissionGet [" + permission + "]" + tr.getMessage());
            tr.printStackTrace();
        }
        return false;
    }

    /**
     * 请求存储和状态权限
     *
     * @param activity
     * @param grant
     */
    public static void requestExternalPermissions(Activity activity, PermissionGrant grant) {
        // Narrows both partitions to the two storage permissions, read before write. A null
        // partition adds nothing here, so its list stays empty instead of reaching the private
        // overload as null.
        List<String> permission_info = getNoGrantedPermission(activity, false);
        List<String> permission_info_rationale = getNoGrantedPermission(activity, true);
        List<String> requestList = new ArrayList<String>();
        List<String> reRequestList = new ArrayList<String>();

        if (permission_info != null && permission_info.contains(READ_EXTERNAL_STORAGE)) {
            requestList.add(READ_EXTERNAL_STORAGE);
        }
        if (permission_info != null && permission_info.contains(WRITE_EXTERNAL_STORAGE)) {
            requestList.add(WRITE_EXTERNAL_STORAGE);
        }
        if (permission_info_rationale != null && permission_info_rationale.contains(READ_EXTERNAL_STORAGE)) {
            reRequestList.add(READ_EXTERNAL_STORAGE);
        }
        if (permission_info_rationale != null && permission_info_rationale.contains(WRITE_EXTERNAL_STORAGE)) {
            reRequestList.add(WRITE_EXTERNAL_STORAGE);
        }
        Log.i("Unity", "requestExternalPermissions: " + requestList.size() + ", " + reRequestList.size());
        PermissionUtils.requestMultiPermissions(activity, requestList, reRequestList, grant);
    }

    /**
     * 请求权限,多个权限
     *
     * @param activity
     * @param grant
     */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        // Passes the partitions through unfiltered, so a null from either call reaches the private
        // overload and becomes a -1 callback.
        ArrayList<String> requestList = PermissionUtils.getNoGrantedPermission(activity, false);//第一次请求权限的集合
        ArrayList<String> reRequestList = PermissionUtils.getNoGrantedPermission(activity, true);//第一次请求权限拒绝后，需要再次请求的集合

        requestMultiPermissions(activity, requestList, reRequestList, grant);
    }

    private static void requestMultiPermissions(Activity activity, List<String> requestList, List<String> reRequestList, PermissionGrant grant) {
        // Null means a grant check failed; failure is reported at once and no dialog is shown.
        if (requestList == null || reRequestList == null) {
            if (grant != null) {
                grant.onPermissionGranted(-1);
            }
            return;
        }
        // First-time permissions take priority: the re-request list is shown only by a call made
        // when the first list is empty, so one call never shows both batches.
        if (requestList.size() > 0) {
            for (int i = 0; i < requestList.size(); i++) {
                String request = requestList.get(i);
                Log.i("Unity", "请求: " + request);
            }
            ActivityCompat.requestPermissions(activity, requestList.toArray(new String[requestList.size()]),
                    CODE_MULTI_PERMISSION);
        } else if (reRequestList.size() > 0) {
            for (int i = 0; i < reRequestList.size(); i++) {
                String request = reRequestList.get(i);
                Log.i("Unity", "再次请求: " + request);
            }
            ActivityCompat.requestPermissions(activity, reRequestList.toArray(new String[reRequestList.size()]),
                    CODE_MULTI_PERMISSION);
        } else {
            // Nothing left to ask for counts as success and is reported at once without a dialog.
            if (grant != null) {
                grant.onPermissionGranted(CODE_MULTI_PERMISSION);
            }
        }
    }


    /**
     * 请求权限结果,多个
     */
    private static void requestMultiResult(Activity activity, String[] permissions, int[] results, PermissionGrant grant) {
        // Pairs permissions[i] with results[i], so both arrays must have the same length.
        if (null == activity) {
            return;
        }

        Map<String, Integer> perms = new HashMap<String, Integer>();
        List<String> denyPermission = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], results[i]);
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                //某个权限被拒绝了
                denyPermission.add(permissions[i]);
            }
        }
        // One denial reports -1 for the whole batch.
        if (denyPermission.size() == 0) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            grant.onPermissionGranted(-1);
        }
    }

    /**
     * 请求某个具体权限
     *
     * @param activity
     * @param permission
     */
    public static void requestPermissions(Activity activity, String permission) {
        // Uses CODE_MULTI_PERMISSION, so a result forwarded to requestPermissionsResult goes
        // through the batch handling, not the single-permission branch.
        String[] permissions = {permission};
        ActivityCompat.requestPermissions(activity, permissions, CODE_MULTI_PERMISSION);
    }

    /**
     * 申请权限
     *
     * @param permissions
     * @param callbackGameObject
     * @param callbackMethod
     */
    public static void requestPermissions(String[] permissions, final String callbackGameObject, final String callbackMethod) {
        // Handles only "GGameActivity_EVENT" events named "onRequestPermissionsResult" with
        // request code 65554. It sends the "datas" object as a JSON string (an empty string when
        // absent) to the given callback object and method, then unregisters itself.
        GEvents listener = new GEvents() {
            public void onEvent(String action, JSONObject data) {
                if ("GGameActivity_EVENT".equals(action)) {
                    String name = data.optString("name");
                    if (!"onRequestPermissionsResult".equals(name)) {
                        return;
                    }
                    int requestCode = data.optInt("requestCode");
                    if (requestCode != 65554) {
                        return;
                    }
                    JSONObject dataJson = data.optJSONObject("datas");
                    UnityHelper.UnitySendMessage(callbackGameObject, callbackMethod,
                            dataJson == null ? "" : dataJson.toString());
                    GEventsDispatcher.removeEvents("GGameActivity_EVENT", this);
                }
            }
        };
        Logger.i("requestPermissions");
        // Registration comes before the request so the listener is already in place when the
        // result event arrives.
        GEventsDispatcher.registerEvents("GGameActivity_EVENT", listener);
        // Requests through GlobalHelper's current activity, so that activity must be set before
        // this call.
        ActivityCompat.requestPermissions(GlobalHelper.getmCurrentActivity(),
                permissions, 65554);
    }

    /**
     * 申请权限结果
     *
     * @param requestCode
     * @param permissions
     * @param results
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results, PermissionGrant grant) {
        // CODE_MULTI_PERMISSION is tested first. Any other code below the size of the filtered
        // manifest list counts as a single-permission request; e.g. with 5 declared permissions,
        // code 3 is handled here and code 7 produces no callback.
        if (null == activity) {
            return;
        }
        if (requestCode == CODE_MULTI_PERMISSION) {
            requestMultiResult(activity, permissions, results, grant);
        } else if (requestCode >= 0 && requestCode < getRequestpermissions(activity).size()) {
            // Succeeds only with exactly one result, and that result granted; the callback then
            // receives the original request code.
            if (results.length == 1 && results[0] == PackageManager.PERMISSION_GRANTED) {
                grant.onPermissionGranted(requestCode);
            } else {
                grant.onPermissionGranted(-1);
            }
        }
    }

    /**
     * 跳转敏感权限申请弹窗
     *
     * @param permission
     * @param callbackGameObject
     * @param callbackMethod
     */
    public static void requestSinglePermission(final String permission, String callbackGameObject, final String callbackMethod) {
        // Listens for request code 65555 and sends the callback a status string. A stored value of
        // 1 is passed through; any other value becomes 2 when a rationale would show and 0
        // otherwise. E.g. datas {"android.permission.CAMERA": -1} with no rationale sends "0".
        GEvents listener = new GEvents() {
            public void onEvent(String action, JSONObject data) {
                if ("GGameActivity_EVENT".equals(action)) {
                    String name = data.optString("name");
                    if (!"onRequestPermissionsResult".equals(name)) {
                        return;
                    }
                    int requestCode = data.optInt("requestCode");
                    if (requestCode != 65555) {
                        return;
                    }
                    JSONObject dataJson = data.optJSONObject("datas");
                    Logger.i("dataJson =" + dataJson);
                    // Returning here skips removeEvents, so the listener stays registered for a
                    // later event.
                    if (null == dataJson) {
                        return;
                    }
                    Iterator<String> ite = dataJson.keys();
                    while (ite.hasNext()) {
                        String key = ite.next();
                        // Keys are matched to the requested permission ignoring case.
                        if (!permission.equalsIgnoreCase(key)) continue;
                        try {
                            int status = dataJson.getInt(key);
                            if (status != 1) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                        GlobalHelper.getmCurrentActivity(), key)) {
                                    status = 0;
                                } else {
                                    status = 2;
                                }
                            }
                            UnityHelper.UnitySendMessage(callbackGameObject, callbackMethod, status + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Stops at the first matching key, so at most one message is sent per
                        // event.
                        break;
                    }
                    // The listener is removed whether or not a key matched.
                    GEventsDispatcher.removeEvents("GGameActivity_EVENT", this);
                }
            }
        };
        Logger.i("requestPermissions");
        GEventsDispatcher.registerEvents("GGameActivity_EVENT", listener);
        String[] permissions = {permission};

        ActivityCompat.requestPermissions(GlobalHelper.getmCurrentActivity(), permissions, 65555);
    }

    /**
     * 是否需要显示授权理由
     *
     * @param activity
     * @param permission
     * @return
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Delegates to ActivityCompat, which reads the grant and rationale state of the given
        // activity.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Receives CODE_MULTI_PERMISSION on batch success, the original request code on single
     * success, and -1 on any failure or denial.
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

}
