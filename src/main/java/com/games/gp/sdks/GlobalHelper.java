package com.games.gp.sdks;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

public class GlobalHelper {
    // 全局的UI掌对象
    private static Handler _mHandler = null;
    private static Activity mCurrentActivity;

    private static IUser mUserImpl = null;
    private static IConnect mConnectImpl = null;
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

    public static Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public static void runOnUIThread(Runnable runnable) {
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
        getHandler().postDelayed(runnable, mill);
    }
}
