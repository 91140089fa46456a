/*
 * Measures how long the game activity is in the foreground, in milliseconds, as three running
 * totals: since launch, today and all time. doInitialize loads the stored today and all-time
 * values, then posts a task on the main looper that calls callback about once a second. Pausing
 * the game activity stops that task after one final callback, and resuming restarts it. Each
 * callback resets today's total on a date change, adds the elapsed span, stores both totals in
 * shared preferences and passes them to each non-null registered OnTimeTicker.
 */
package com.obtalor.sdk.heart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class GameTimeChecker {
    private static final String TAG = "Unity";
    /**
     * Registered tickers, added, removed and iterated only inside synchronized static methods, so
     * all three share the class lock.
     */
    private static ArrayList<OnTimeTicker> listeners = new ArrayList<OnTimeTicker>();
    /**
     * Wall-clock time of the last counted moment; callback measures from it, and onActivityResumed
     * resets it so the time spent paused is not counted.
     */
    private static long lastTimer = -1;
    /**
     * 本次启动后的游戏运行时间。
     */
    private static long curGameRunningTime = 0;
    /**
     * 今日游戏运行时间。
     */
    private static long mTodayGameRunningTime = 0;
    /**
     * 总游戏运行时间。
     */
    private static long mTotalGameRunningTime = 0;

    /**
     * The self-reposting tick; once doInitialize sets it, later doInitialize calls return at once.
     */
    private static Runnable task = null;

    /**
     * Bound to the main looper, so the ticks run on the main thread, as do the lifecycle
     * callbacks.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 上次的日期。
     */
    private static String lastDayKey = "";

    /**
     * 添加今日的游戏时间。
     *
     * @param context
     * @param dt      游戏时间。
     * @return
     */
    private static long _addTodayGameTime(Context context, long dt) {
        // Adds dt to the all-time field in place, but returns today's new value without assigning
        // it; callback assigns it. Example: today 5000 and dt 1000 return 6000, and both totals
        // are written with apply, which saves asynchronously.
        long _lengthToday = mTodayGameRunningTime;
        try {
            mTotalGameRunningTime += dt;
            _lengthToday += dt;
            context.getSharedPreferences("____gtc____", Context.MODE_PRIVATE).edit().putLong("value", _lengthToday).putLong("value4", mTotalGameRunningTime).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _lengthToday;
    }

    /**
     * 检查是否是同一天。日期变化，则今天游戏时长为0。
     *
     * @param context
     * @return
     */
    private static boolean _checkGameTimeToday(Context context) {
        try {
            // The last seen day is read from preferences only while the in-memory copy is empty.
            if (TextUtils.isEmpty(lastDayKey)) {
                lastDayKey = _get(context, "last_game_day");
            }
            String dayKey = _getDayKey();
            // On a date change today's total restarts at zero before the span is added, so the
            // tick that crosses midnight credits its whole span to the new day; last_game_time is
            // also reset to 0.
            if (!dayKey.equals(lastDayKey)) {
                _set(context, "last_game_day", dayKey);
                _set(context, "last_game_time", "0");
                lastDayKey = dayKey;
                mTodayGameRunningTime = 0;
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 读取保存的设置。
     * @param context
     * @param key
     * @return
     */
    private static String _get(Context context, String key) {
        try {
            return context.getSharedPreferences("____gtc____", Context.MODE_PRIVATE).getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    private static String _getDayKey() {
        Calendar ca = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January gives 0; only whether the key changes matters.
        return ca.get(Calendar.YEAR) + "_" + ca.get(Calendar.MONTH) + "_" + ca.get(Calendar.DATE);
    }

    /**
     * 获取今天游戏时间。
     *
     * @param context
     * @return 毫秒
     */
    private static long _getTodayGameTime(Context context) {
        try {
            return context.getSharedPreferences("____gtc____", Context.MODE_PRIVATE).getLong("value", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获得总的时间。
     *
     * @param context
     * @return 毫秒
     */
    private static long _getTotalGameTime(Context context) {
        try {
            return context.getSharedPreferences("____gtc____", Context.MODE_PRIVATE).getLong("value4", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 保存设置
     *
     * @param context
     * @param key
     * @param value
     */
    private static void _set(Context context, String key, String value) {
        try {
            context.getSharedPreferences("____gtc____", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加一个监听者。
     *
     * @param ticker
     */
    public static synchronized void addGameChecker(OnTimeTicker ticker) {
        listeners.add(ticker);
    }

    // 回调监听者，
    static synchronized void callback(Context context) {
        _checkGameTimeToday(context);
        long now = System.currentTimeMillis();

        // Milliseconds since the previous callback, about 1000 for a regular tick; right after
        // doInitialize or a resume it is near 0, since both set lastTimer just before posting the
        // task.
        int dt = (int) (now - lastTimer);
        curGameRunningTime += dt;
        mTodayGameRunningTime = _addTodayGameTime(context, dt);
        // Null entries are skipped; each ticker gets the span plus the three updated totals.
        for (int i = 0; i < listeners.size(); i++) {
            OnTimeTicker tk = listeners.get(i);
            if (tk != null) {
                tk.ticker(dt, curGameRunningTime, mTodayGameRunningTime,
                        mTotalGameRunningTime);
            }
        }

        // Taken after the listeners run, so the time they take is not counted in the next span.
        lastTimer = System.currentTimeMillis();
    }

    /**
     * 初始化。
     *
     * @param app
     * @param gameActivityName
     */
    public static void doInitialize(final Application app, final String gameActivityName) {
        if (task != null) {
            return;
        }
        lastTimer = System.currentTimeMillis();

        // Totals resume from stored values; if the stored today value is from an earlier date, the
        // day check in the first callback resets it.
        mTodayGameRunningTime = _getTodayGameTime(app);
        mTotalGameRunningTime = _getTotalGameTime(app);

        // 每秒统计一次。
        task = new Runnable() {
            @Override
            public void run() {
                // Reposts itself after each run, which gives a tick about every second until
                // removeCallbacks removes it.
                callback(app);
                mHandler.postDelayed(this, 1000);
            }
        };

        mHandler.removeCallbacks(task);
        mHandler.post(task);

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Other activities are ignored. Resetting lastTimer here keeps the paused span out
                // of the next callback.
                if (isGameActivity(activity.getClass(), gameActivityName)) {
                    Log.i(TAG, "onActivityResumed");
                    lastTimer = System.currentTimeMillis();
                    // Restarts the ticking that onActivityPaused stopped. Removing first keeps a
                    // single copy when doInitialize has just posted it.
                    mHandler.removeCallbacks(task);
                    mHandler.post(task);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (isGameActivity(activity.getClass(), gameActivityName)) {
                    Log.i(TAG, "onActivityPaused");
                    // Stops the tick first, then runs one last callback, so the time up to the
                    // pause is counted and stored.
                    mHandler.removeCallbacks(task);
                    callback(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity,
                                          Bundle savedInstanceState) {

            }
        });
    }

    /**
     * 当前游戏运行时长,从开始进入app到当前时间。
     *
     * @return
     */
    public static long getCurrentGameRunningTime() {
        return curGameRunningTime;
    }

    /**
     * 获取上次游戏时间。
     *
     * @param context
     * @return
     */
    public static String getLastGameTime(Context context) {
        return _get(context, "last_game_time");
    }

    /**
     * 今日游戏时间。
     *
     * @return
     */
    public static long getTodayGameRunningTime() {
        return mTodayGameRunningTime;
    }

    /**
     * 游戏总时间, 毫秒
     *
     * @return
     */
    public static long getTotalGameRunningTime() {
        return mTotalGameRunningTime;
    }

    /**
     * 判断该类或其父类是否为游戏activity。
     *
     * @param cls
     * @param mainClassName
     * @return
     */
    private static boolean isGameActivity(Class cls, String mainClassName) {
        // An empty name falls back to the Unity player activity class. Matching ignores case and
        // walks up the superclass chain until Object, whose superclass is null.
        if (TextUtils.isEmpty(mainClassName)) {
            mainClassName = "com.unity3d.player.UnityPlayerActivity";
        }
        if (cls.getName().equalsIgnoreCase(mainClassName)) {
            return true;
        }
        Class parent = cls.getSuperclass();
        if (parent == null) {
            return false;
        }
        return isGameActivity(parent, mainClassName);
    }


    /**
     * 删除一个监听者。
     *
     * @param ticker
     */
    public static synchronized void removeGameChecker(OnTimeTicker ticker) {
        listeners.remove(ticker);
    }

    /**
     * 设置上次游戏时间。
     *
     * @param context
     * @param todayGameTime
     */
    public static void setLastGameTime(Context context, Long todayGameTime) {
        // Stored as text; NetConnection passes today's whole seconds here after each heartbeat
        // post.
        _set(context, "last_game_time", todayGameTime + "");
    }

    /**
     * Called on the main thread with the elapsed span and the three running totals, all in
     * milliseconds.
     */
    public interface OnTimeTicker {
        void ticker(int timeSpan, long curGameRunningTime,
                    long mTodayRunningTime, long mTotalRunningTime);
    }

}
