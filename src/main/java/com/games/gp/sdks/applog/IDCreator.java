/*
 * Hands out increasing log IDs and persists each one through Saver. Once initCreator has reloaded
 * the last saved value, IDs keep rising across app restarts; when nothing is saved the count
 * resumes from 0, so the first ID is 1.
 */
package com.games.gp.sdks.applog;

import java.util.concurrent.atomic.AtomicLong;

class IDCreator {

    private static AtomicLong lastId = new AtomicLong(1);

    static synchronized long get() {
        long id = lastId.addAndGet(1);
        saveId(id);
        return id;
    }

    private static long getId() {
        return Saver.getLong("___log_id___");
    }

    static void initCreator() {
        lastId.set(getId());
    }

    private static void saveId(long id) {
        Saver.saveLong("___log_id___", id);
    }
}
