/*
 * Holds process-wide static state: swappable user, connection and game-user implementations with
 * default instances, a set of parameter contributors, the current activity and a handler that
 * queued work is posted to. setCurrentActivity must run before runOnUIThread, showToast or
 * waitForMillIs, because it creates the handler they post to. Channel values go to and come from
 * DataCenter's stored strings. fillParams lets each registered IParam write into one shared
 * JSONObject.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.inf.IParam;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.utils.internal.DefConnect;
import com.games.gp.sdks.utils.internal.DefGameUser;
import com.games.gp.sdks.utils.internal.DefUser;
import com.obtalor.sdk.heart.GameTimeChecker;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GlobalHelper {
    // 全局的UI掌对象
    private static Handler _mHandler = null;
    private static Activity mCurrentActivity;

    /**
     * These defaults stay in use until a setter replaces them; the setters accept any value,
     * including null.
     */
    private static IUser mUserImpl = new DefUser();
    private static IConnect mConnectImpl = new DefConnect();
    private static IGameUser mGameUser = new DefGameUser();
    /**
     * Every access locks on this list, and it is final, so the lock object never changes.
     */
    private static final List<IParam> mParams = new ArrayList<IParam>();

    // 玩家累计充值, set by ActivityHelper.setPlayerTotalPrice
    public static int totalPrice = 0;
    // 横屏, set by GPSDK.initAPI
    public static boolean ishorizontal = false;
    private  static void doInit() {
        Logger.i("GlobalHelper doInit");
        // Only the first call creates the handler; later calls keep it.
        if (_mHandler != null) {
            return;
        }
        _mHandler = new Handler();
    }

    public static String getChannelName() {
        return getChannelSource("utm_source");
    }

    public static String getChannelSource(String key) {
        // Falls back to "none" when the key was never stored.
        return DataCenter.GetStringFromSp(key, "none");
    }

    public static IConnect getConnectImpl() {
        return mConnectImpl;
    }

    private static Handler getHandler() {
        Logger.i("_mHandler =" + _mHandler);
        return _mHandler;
    }

    public static IUser getUserImpl() {
        return mUserImpl;
    }

    public static IGameUser getGameUser() {
        return mGameUser;
    }

    public static void setGameUser(IGameUser gameUser) {
        mGameUser = gameUser;
    }

    public static void addParam(IParam param) {
        synchronized (mParams) {
            // The duplicate check uses equals, so registering the same contributor twice leaves
            // one entry.
            if (!mParams.contains(param)) {
                mParams.add(param);
            }
        }
    }

    public static void fillParams(JSONObject params) {
        synchronized (mParams) {
            // Contributors fill in registration order; while this loop holds the lock, a
            // concurrent addParam waits until filling ends.
            for (IParam param : mParams) {
                param.fillParam(params);
            }
        }
    }

    /**
     * Integer division truncates, so a running time of 1999 gives 1.
     */
    public static long getGameTimeForSencods() {
        return GameTimeChecker.getCurrentGameRunningTime() / 1000;
    }

    public static Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public static void runOnUIThread(Runnable runnable) {
        // The runnable is always queued on the handler's looper, never run inline, even when
        // called from that thread.
        getHandler().post(runnable);
    }

    public static void setChannelValue(String key, String value) {
        DataCenter.SetStringToSp(key, value);
    }

    public static void setConnectImpl(IConnect mConnectImpl) {
        GlobalHelper.mConnectImpl = mConnectImpl;
    }

    public static void setCurrentActivity(Activity mCurrentActivity) {
        // The handler is created here on the calling thread's looper, so call this first from the
        // UI thread; before that, runOnUIThread and waitForMillIs throw NullPointerException.
        doInit();
        GlobalHelper.mCurrentActivity = mCurrentActivity;
    }

    public static void setUserImpl(IUser mUserImpl) {
        GlobalHelper.mUserImpl = mUserImpl;
    }

    public static void showToast(String message) {

        runOnUIThread(new Runnable() {

            @Override
            public void run() {
                // The current activity is read when the runnable runs, not when the toast was
                // requested.
                Toast.makeText(getmCurrentActivity(), message,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    public static void waitForMillIs(Runnable runnable, long mill) {
        // The delay is in milliseconds and the runnable runs on the handler's looper once it
        // passes.
        getHandler().postDelayed(runnable, mill);
    }
}
