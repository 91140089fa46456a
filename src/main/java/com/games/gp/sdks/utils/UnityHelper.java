/*
 * Forwards a message to a Unity game object, sending "" for a null message and logging instead of
 * throwing when the call fails.
 */
package com.games.gp.sdks.utils;

import com.unity3d.player.UnityPlayer;

public class UnityHelper {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		if (message == null) {
			message = "";
		}
		Logger.i("UnitySendMessage: " + gameObject + "." + method + "(" + message + ")");
		try {
			UnityPlayer.UnitySendMessage(gameObject, method, message);
		} catch (Throwable e) {
			Logger.e("UnitySendMessage failed: " + e);
		}
	}
}
