/*
 * Sends a periodic heartbeat while the game runs, driven by GameTimeChecker ticks. startHeart
 * initializes the checker, seeds a counter from today's time and registers a ticker that adds each
 * span to it. Once the counter reaches the interval, the totals are posted on a ThreadPool thread
 * through NetConnection.heart and the counter restarts at zero.
 */
package com.obtalor.sdk.heart;

import android.app.Application;

import com.games.gp.sdks.utils.ThreadPool;

public class HeartManager {

    private static long timeCount = 0;
    private static Application application;
    private static GameTimeChecker.OnTimeTicker _listener = null;

    /**
     * 开始心跳。
     *
     * @param application
     *            应用。
     * @param heartRate
     *            心跳频率单位分钟。
     */
    public static void startHeart(Application application,
            final Integer heartRate) {
        // Only the first call takes effect; stop does not clear application, so later calls still
        // return here.
        if (HeartManager.application != null) {
            return;
        }
        if (heartRate <= 0) {
            return;
        }

        HeartManager.application = application;
        // Loads today's stored total, which the offset below is taken from.
        GameTimeChecker.doInitialize(application, "");
        // 以今日已运行时长对心跳间隔取余，接续上次的计时。
        timeCount = GameTimeChecker.getTodayGameRunningTime() % (heartRate * 60 * 1000);

        // 添加监听器。
        GameTimeChecker.addGameChecker(_listener = new GameTimeChecker.OnTimeTicker() {
            @Override
            public void ticker(int timeSpan, final long curGameTotalMillis,
                               final long curDayTotalMillis, final long allTotalMillis) {
                timeCount += timeSpan;
                // The threshold is heartRate minutes in milliseconds, e.g. 300000 for 5. With a
                // seeded count of 120000 the first beat fires 180000 ms later, and the reset to
                // zero drops any excess over the threshold.
                if (timeCount >= heartRate * 60 * 1000) {
                    final long time = timeCount;
                    ThreadPool.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            NetConnection.heart(HeartManager.application, time,
                                    curGameTotalMillis, curDayTotalMillis,
                                    allTotalMillis);
                        }
                    });

                    timeCount = 0;
                }
            }
        });
    }

    /**
     * 停止心跳
     */
    public static void stop() {
        if (_listener == null) {
            return;
        }
        GameTimeChecker.removeGameChecker(_listener);
    }
}
