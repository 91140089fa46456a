/*
 * Static relay from SDK code to the game's SDKCallbackInf. Each method forwards only while mInf is
 * set, so events that arrive before it is set are lost rather than queued.
 */
package com.games.gp.sdks.user;

import com.games.gp.sdks.inf.SDKCallbackInf;
import com.games.gp.sdks.ui.mail.MailCloseListener;
import com.games.gp.sdks.user.mail.MailBiz;

/**
 * The game's callbacks set by GPSDK.initAPI; each event is dropped while none is set.
 */
public class SDKCallbacks {
	public static SDKCallbackInf mInf = null;
	public static MailCloseListener mMailListener = null;

	public static void giveUserReward(String itemjson) {
		if (mInf != null) {
			mInf.giveUserReward(itemjson);
		}
	}

	public static void OnMailCountChanged() {
		if (mInf != null) {
			// Sends MailBiz's unread count at the moment of the call, not the size of the change.
			mInf.onMailCountChanged(MailBiz.getInstance().getNeverReadMailNum());
		}
	}

	public static void onGotCDKey(String cdKey) {
		if (mInf != null) {
			mInf.onGotCDKey(cdKey);
		}
	}

	public static void onGotPackListData(String result) {
		if (mInf != null) {
			mInf.onGotPackListData(result);
		}
	}
}
