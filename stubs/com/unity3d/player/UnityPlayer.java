package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's player (the engine is not part of this project): it keeps the current
 * activity and prints and records each message the SDK sends to a game object.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	/** Each message sent, as {gameObject, method, message}, in order. */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	public static void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(new String[]{gameObject, method, message});
		System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
	}
}
