/*
 * Stores longs in a private SharedPreferences file, loaded lazily from the current activity and
 * then kept for the process. Read and write failures are printed and swallowed, and a failed read
 * falls back to 0.
 */
package com.games.gp.sdks.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.games.gp.sdks.utils.GlobalHelper;

class Saver {

    static long getLong(String name) {
        try {
            return getSP().getLong(name, 0);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return 0;
    }

    private static SharedPreferences sp;

    private static SharedPreferences getSP() {
        if (sp == null) {
            sp = GlobalHelper.getmCurrentActivity().getSharedPreferences("__id_creator__", Context.MODE_PRIVATE);
        }
        return sp;
    }

    static void saveLong(String name, long l) {
        try {
            // apply writes asynchronously and is available from API 9 onward; older systems use
            // the blocking commit.
            if (Build.VERSION.SDK_INT >= 9) {
                getSP().edit().putLong(name, l).apply();
            } else {
                getSP().edit().putLong(name, l).commit();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
