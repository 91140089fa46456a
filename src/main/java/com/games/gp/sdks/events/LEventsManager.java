/*
 * Passes activity results to a static list of listeners, one after another. While
 * sendOnActivityResult is looping, calls to add or remove a listener are queued in side lists.
 * Those queues are applied once the loop ends, so the main list never changes under iteration. All
 * three methods are synchronized on the class.
 */
package com.games.gp.sdks.events;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LEventsManager {

	private final static List<OnActivityResultListener> __activityResultListeners = Collections
			.synchronizedList(new ArrayList<OnActivityResultListener>());

	/**
	 * True only while the listener loop runs. The finally block resets it even if an error escapes
	 * the loop.
	 */
	private final static AtomicBoolean isDealing = new AtomicBoolean(false);

	private final static List<OnActivityResultListener> addTmps = new ArrayList<OnActivityResultListener>();
	private final static List<OnActivityResultListener> rmTmps = new ArrayList<OnActivityResultListener>();


	public synchronized static void addOnActivityResultListener(
			OnActivityResultListener listener) {

		Logger.i("addOnActivityResultListener:");

		if (isDealing.get()) {
			// Taken when a listener adds another listener during dispatch. The new listener first
			// receives results on the next send.
			addTmps.add(listener);
		} else {
			__activityResultListeners.add(listener);
		}

	}

	public synchronized static void rmOnActivityResultListener(
			OnActivityResultListener listener) {

		Logger.i("rmOnActivityResultListener:");

		if (isDealing.get()) {
			rmTmps.add(listener);
		} else {
			__activityResultListeners.remove(listener);
		}

	}

	public synchronized static void sendOnActivityResult(Activity main,
			int requestCode, int resultCode, Intent data) {

		Logger.i("sendOnActivityResult:");

		// getAndSet turns a nested send, started from inside a listener on the same thread, into a
		// no-op instead of a second pass.
		if (!isDealing.getAndSet(true)) {
			try {
				OnActivityResultListener listener;
				for (int i = 0; i < __activityResultListeners.size(); i++) {
					listener = __activityResultListeners.get(i);
					if (listener != null) {
						try {
							listener.onActivityResult(main, requestCode,
									resultCode, data);
						} catch (Exception e) {
							// a failing listener does not stop the others
							e.printStackTrace();
						}
					}
				}
			} finally {
				isDealing.set(false);
			}

			// Adds are applied before removals. A listener both added and removed during one
			// dispatch therefore ends up absent, since removeAll drops every occurrence.
			__activityResultListeners.addAll(addTmps);
			__activityResultListeners.removeAll(rmTmps);

			addTmps.clear();
			rmTmps.clear();
		}
	}
}
