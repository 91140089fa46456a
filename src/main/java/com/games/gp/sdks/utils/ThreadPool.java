/*
 * Holds one process-wide cached pool: threads are made on demand and idle ones reused.
 */
package com.games.gp.sdks.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	private static final ExecutorService mPool = Executors.newCachedThreadPool();

	public static ExecutorService getThreadPool() {
		return mPool;
	}
}
