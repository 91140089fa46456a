/*
 * Turns the system's CLOSE_SYSTEM_DIALOGS broadcasts into home-key callbacks for one listener.
 * setOnHomePressedListener stores the listener and creates the inner receiver. startWatch
 * registers that receiver on the stored context, so it does nothing until a listener has been set.
 * The broadcast's "reason" extra chooses the callback: "homekey" calls onHomePressed and
 * "recentapps" calls onHomeLongPressed.
 */
package com.games.gp.sdks.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeWatcher {
	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerRecevier mRecevier;

	class InnerRecevier extends BroadcastReceiver {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		InnerRecevier() {
		}

		/**
		 * Returns early when there is no listener, the action is different, or the reason is null
		 * or empty; any other reason is logged but calls nothing.
		 */
		public void onReceive(Context context, Intent intent) {
			Log.i("Unity", "onReceive...");
			if (mListener == null) {
				return;
			}
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (!action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
				return;
			}
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			if (reason == null) {
				return;
			}
			if ("".equals(reason)) {
				return;
			}
			Logger.e("action:" + action + ",reason:" + reason);
			if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
				mListener.onHomePressed();
			} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
				mListener.onHomeLongPressed();
			}
		}
	}

	public interface OnHomePressedListener {
		void onHomeLongPressed();

		void onHomePressed();
	}

	public HomeWatcher(Context context) {
		Log.i("Unity", "HomeWatcher...");
		mContext = context;
		mFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		// stopWatch unregisters whichever receiver this field holds when it runs, so replace the
		// listener only while not watching.
		mRecevier = new InnerRecevier();
	}

	public void startWatch() {
		if (mRecevier == null) {
			return;
		}
		Log.i("Unity", "startWatch...");
		mContext.registerReceiver(mRecevier, mFilter);
	}

	public void stopWatch() {
		if (mRecevier == null) {
			return;
		}
		mContext.unregisterReceiver(mRecevier);
	}
}
