/*
 * A public static front that passes each call straight to the package-private
 * FacebookShareManager. This lets code outside the package use login-backed game requests,
 * sharing, app-event logging and opening a Facebook page.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.OnResultListener;

public class FacebookHelper {
	/**
	 * Returns null when the Facebook SDK class is absent. Otherwise the host must pass each
	 * activity result, wrapped as ActivityResultData, to the returned listener, or login, share
	 * and game-request callbacks never fire.
	 */
	public static OnResultListener RegisterActivityResultListener(
			Activity activity) {
		return FacebookShareManager.Init(activity);

	}

	public static void jumpToFBPage(String url) {
		FacebookShareManager.jumpToFBPage(url);
	}

	public static void logPurchaseEvent(float price) {
		FacebookShareManager.logPurchaseEvent(price);
	}

	public static void logSubscribeEvent(String orderid, double price) {
		FacebookShareManager.logSubscribeEvent(orderid, price);
	}

	public static void sendAppActivatedEvent() {
		FacebookShareManager.sendAppActivatedEvent();
	}

	public static void sendCompletedRegistrationEvent() {
		FacebookShareManager.sendCompletedRegistrationEvent();
	}

	public static void sendFBEvent(String eventName, String params) {
		FacebookShareManager.sendEvent(eventName, params);
	}

	public static void sendFBValueEvent(String eventName, double value) {
		FacebookShareManager.sendFBValueEvent(eventName, value);
	}

	/**
	 * Logs the user in first if needed. The callback receives true with the recipient count as
	 * text, or false with "cancel" or "error".
	 */
	public static void sendGameRequest(String message,
			Action2<Boolean, String> callback) {
		FacebookShareManager.sendGameRequest(message, callback);
	}

	/**
	 * An empty path or "dynmic" shares a link; any other value is taken as a local image path.
	 */
	public static void share(String path, Action2<Boolean, String> callback) {
		FacebookShareManager.share(path, callback);
	}
}
