/*
 * Wraps Firebase Remote Config in static helpers. initModule gets the instance and starts one
 * fetch. fetchConfig activates the result on a pool thread, copies a few keys into shared
 * preferences, starts the heartbeat, then notifies GPHttp and JoymHttp and opens
 * mRemoteConfigLatch. The typed getters and isHasKey read the active values at any time and return
 * defaults before initModule has run. The waitRemoteConfig overloads let a caller block, on its
 * own thread or a pool thread, until that first fetch finishes. checkUpdate compares a remote
 * version string with the installed build and may show a blocking store-update dialog, and
 * getToken hands back the messaging push token.
 */
package com.games.gp.sdks.analysis.firebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.JoymHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Res;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.obtalor.sdk.heart.HeartManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

class FirebaseRemoteConfigManager {

    ///////////////////////
    //////// 热更新参数 ////////
    ///////////////////////

    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * A single count, so once released it stays open for every later waiter.
     */
    private static CountDownLatch mRemoteConfigLatch = new CountDownLatch(1);// 首次拉取完成后释放

    /**
     * A key whose active string value is empty counts as missing, so a remote empty value also
     * yields defaultValue; the same holds for the other three getters.
     */
    public static boolean getBoolean(String key, boolean defaultValue){
        if(!isHasKey(key)){
            return defaultValue;
        }
        if(mFirebaseRemoteConfig == null) return defaultValue;
        return mFirebaseRemoteConfig.getBoolean(key);
    }

    public static double getDouble(String key, double defaultValue){
        if(!isHasKey(key)){
            return defaultValue;
        }
        if(mFirebaseRemoteConfig == null) return defaultValue;
        return mFirebaseRemoteConfig.getDouble(key);
    }

    /**
     * getLoadType calls this with -1 as its "not set" marker.
     */
    public static long getLong(String key, long defaultValue){
        if(!isHasKey(key)){
            return defaultValue;
        }
        if(mFirebaseRemoteConfig == null) return defaultValue;
        return mFirebaseRemoteConfig.getLong(key);
    }

    public static String getString(String key, String defaultValue){
        if(!isHasKey(key)){
            return defaultValue;
        }
        if(mFirebaseRemoteConfig == null) return defaultValue;
        return mFirebaseRemoteConfig.getString(key);
    }

    /**
     * 获取设备pushKey
     * @param callback
     */
    public static void getToken(final Action<String> callback){
        // Asynchronous: the callback runs when the token task completes, gets "" for a failed task
        // or an empty token, and is skipped when null.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        String token = "";
                        if (task.isSuccessful()) {
                            token = task.getResult();
                        }
                        if(TextUtils.isEmpty(token)){
                            if(callback != null){
                                callback.onResult("");
                            }
                        }
                        else{
                            if(callback != null){
                                callback.onResult(token);
                            }
                        }
                    }
                });
    }


    /**
     * 检查版本更新
     */
    public static void checkUpdate() {
        try {
            // An absent or empty "checkUpdate" value means no update check at all.
            if (!isHasKey("checkUpdate")) {
                return;
            }

            String updateFlags = mFirebaseRemoteConfig.getString("checkUpdate");
            Logger.i("updateFlags=>" + updateFlags);
            // The value is read as status_versionCode. For "2_105", arr[0]=2 marks a forced update
            // and arr[1]=105 is the newest build; with an installed version code of 100, 100 <
            // 105, so the dialog opens with force=true. A value without '_' or with non-numeric
            // parts throws and is only printed by the catch.
            String[] arr = updateFlags.split("_");
            int updateStatus = Integer.parseInt(arr[0]);
            int newestVersionCode = Integer.parseInt(arr[1]);

            // Reads the version code through the activity in front; an installed version at or
            // above the remote one shows nothing.
            int currentVersionCode = Utils.getVersionCode(GlobalHelper.getmCurrentActivity());
            if (currentVersionCode >= newestVersionCode) {
                return;
            }

            // 更新对话框
            showUpdateDialog(updateStatus == 2 ? true : false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void fetchConfig() {
        Logger.i("RemoteConfig fetchConfig");
        // 3600 s cache expiry: a fetch within an hour of the last one reuses the cached values.
        // The listener runs on a pool thread, whatever activity is in front.
        mFirebaseRemoteConfig.fetch(60 * 60)
                .addOnCompleteListener(ThreadPool.getThreadPool(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Logger.i("RemoteConfig onComplete " + task.isSuccessful());
                        if (task.isSuccessful()) {
                            // The values below are read once activation has completed.
                            try {
                                Tasks.await(mFirebaseRemoteConfig.activate());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Snapshot of the active keys, used only to decide which of the three
                            // settings below are present.
                            Map<String, FirebaseRemoteConfigValue> all = mFirebaseRemoteConfig.getAll();

                            // 请求类型
                            try {
                                // Each setting has its own try block, so a failure in one still
                                // lets the others and the completion steps below run.
                                if(all.containsKey("loadTypeV2")) {
                                    // Saved to preferences so getLoadType can fall back to it when
                                    // the live value is missing.
                                    DataCenter.SetIntToSp("loadTypeV2", (int) mFirebaseRemoteConfig.getLong("loadTypeV2"));
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            // 系统事件
                            try {
                                if(all.containsKey("sys_events")) {
                                    // Stored under a different preference key, sys_events_send,
                                    // than the remote key.
                                    DataCenter.SetIntToSp("sys_events_send", (int) mFirebaseRemoteConfig.getLong("sys_events"));
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            // 心跳
                            try {
                                if(all.containsKey("heartRate")) {
                                    long heartRate = mFirebaseRemoteConfig.getLong("heartRate");
                                    // Needs a current activity for its Application; with none, the
                                    // call throws and only this block is skipped.
                                    HeartManager.startHeart(GlobalHelper.getmCurrentActivity().getApplication(), (int)heartRate);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        // Called after activation, and on failed fetches too, so GPHttp's waiters
                        // read the new values.
                        GPHttp.setRemoteConfigComplete(task.isSuccessful());
                        JoymHttp.setRemoteConfigComplete(task.isSuccessful());
                        try {
                            // Released on success and failure alike, so waitRemoteConfig callers
                            // are unblocked either way and then read whatever values are active.
                            mRemoteConfigLatch.countDown();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // 打印所有热更参数
                        try {
                            // Debug dump only; exceptions here are swallowed because the
                            // completion steps above have already run.
                            Set<String> keySet = mFirebaseRemoteConfig.getAll().keySet();
                            for (String key : keySet) {
                                Logger.i(key + " => " + mFirebaseRemoteConfig.getString(key));
                            }
                        }catch (Exception ex){}
                    }
                });
    }

    /**
     * 判断热更参数是否存在
     */
    public static boolean isHasKey(String key) {
        try {
            // False before initModule, for keys never set and for keys whose value is the empty
            // string; any exception from the SDK also reads as false.
            if (mFirebaseRemoteConfig == null) {
                return false;
            }

            String value = mFirebaseRemoteConfig.getString(key);
            if (TextUtils.isEmpty(value)) {
                return false;
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static void initModule() {
        try {
            // Must run before any getter returns remote values and before waitRemoteConfig can
            // return, since only fetchConfig opens the latch.
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60 * 60)
                    .build();
            // The settings task isn't awaited; fetchConfig passes its own 3600 s interval to
            // fetch, so the fetch doesn't depend on these settings being applied.
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            fetchConfig();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 阻塞当前线程获取Firebase热更参数（谨慎使用！！！）
     * @param key
     * @param defaultValue
     * @return
     */
    public static String waitRemoteConfig(String key, String defaultValue){
        // Blocks the caller until the first fetch completes, and returns at once afterwards. It
        // never returns if initModule didn't run or its fetch never completes.
        if(mRemoteConfigLatch.getCount() != 0){
            try {
                mRemoteConfigLatch.await();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // After the wait the value still goes through getString, so an absent or empty key gives
        // defaultValue.
        return getString(key, defaultValue);
    }

    /**
     * 阻塞子线程获取Firebase热更参数
     * @param callback
     */
    public static void waitRemoteConfig(final Action<Boolean> callback){
        // Waits on a pool thread, so the callback also runs there and not on the caller's thread;
        // it always receives true, whether or not the fetch succeeded.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if(mRemoteConfigLatch.getCount() != 0){
                    try {
                        mRemoteConfigLatch.await();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                if(callback != null) callback.onResult(true);
            }
        });
    }

    // AlertDialog
    private static void showUpdateDialog(final boolean force) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { //3.0以下不调用dialog
            return;
        }
        // The dialog is built on whatever activity is current when this runs.
        Activity activity = GlobalHelper.getmCurrentActivity();
        String titleStr = Res.getString(activity, "lab_update_tips");
        String descStr = Res.getString(activity, "lab_update_content_gp");
        String okStr = Res.getString(activity, "lab_update_msg");
        String cancelStr = Res.getString(activity, "lab_cancel");

        try{
            // The remote JSON overrides the resource strings key by key; {"title":"New"} replaces
            // only the title. A malformed value is printed and all four resource strings stay.
            String textJson = getString("updateMsg", "");
            if(!TextUtils.isEmpty(textJson)){
                JSONObject jsonObject = new JSONObject(textJson);
                titleStr = jsonObject.optString("title", titleStr);
                descStr = jsonObject.optString("message", descStr);
                okStr = jsonObject.optString("btnConfirm", okStr);
                cancelStr = jsonObject.optString("btnCancel", cancelStr);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle(titleStr);
        builder.setMessage(descStr);
        builder.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // 跳转商店
                Utils.jumpToGPAppDetailPage();

                // In force mode both buttons end the process; the positive one opens the store
                // page first.
                if (force) {
                    System.exit(0);
                }
            }
        });

        builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (force) {
                    System.exit(0);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside tap closes the dialog, so a button is the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static int getLoadType() {
        int defaultLoadType = 0;
        try{
            // If the network check throws, defaultLoadType is still 0 and the catch returns 0.
            defaultLoadType = Sysgetter.is2GNet(GlobalHelper.getmCurrentActivity())?2:0;
            // Lookup order: the live remote value, then the copy fetchConfig saved to preferences,
            // then the network default. With the live key absent and a saved 1, the result is 1.
            // With nothing stored, the result is 2 on a 2G network and 0 otherwise. A stored -1
            // reads the same as absence.
            long loadType = getLong("loadTypeV2",-1);
            if(loadType==-1) loadType = DataCenter.GetIntFromSp("loadTypeV2",-1);

            return (int) (loadType==-1 ? defaultLoadType:loadType);
        } catch (Exception e){
            e.printStackTrace();
        }

        return defaultLoadType;
    }
}
