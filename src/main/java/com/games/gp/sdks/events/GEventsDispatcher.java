/*
 * Keeps one process-wide map from event name to an ordered listener list, where callers register,
 * remove and fire listeners by name. registerEvents returns an id from a shared counter.
 * removeEvents(type, id) removes a listener by that id, while removeEvents(type, listener) matches
 * by reference. All four methods are static synchronized, so the map and its lists are only
 * touched under the class lock.
 */
package com.games.gp.sdks.events;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class GEventsDispatcher {

	/**
	 * addAndGet runs before each id is used, so the first id returned is 2. -1 marks a rejected
	 * duplicate, so it never clashes with a real id.
	 */
	private static AtomicInteger lastId = new AtomicInteger(1);
	private static HashMap<String, ArrayList<GEventWrapper>> eventMaps = new HashMap<String, ArrayList<GEventWrapper>>();

	/**
	 * Calls listeners on the calling thread in registration order while holding the class lock.
	 * It goes over a copy, so a listener may remove itself. Empty or unregistered names do nothing.
	 */
	public synchronized static void dispatherEvent(String eventName,
			JSONObject data) {
		if (TextUtils.isEmpty(eventName))
			return;
		if (!eventMaps.containsKey(eventName))
			return;
		ArrayList<GEventWrapper> arrs = eventMaps.get(eventName);
		if (arrs == null || arrs.size() == 0)
			return;
		arrs = new ArrayList<GEventWrapper>(arrs);
		for (int i = 0; i < arrs.size(); i++) {
			arrs.get(i).mEvent.onEvent(eventName, data);
		}
	}

	public synchronized static int registerEvents(String type, GEvents mEvent) {
		if (!eventMaps.containsKey(type)) {
			eventMaps.put(type, new ArrayList<GEventWrapper>());
		} else {
			ArrayList<GEventWrapper> arrs = eventMaps.get(type);
			for (int i = 0; i < arrs.size(); i++) {
				// Duplicates are checked by reference and only within one event name. The same
				// listener can still register under another name.
				if (arrs.get(i).mEvent == mEvent) {
					Log.w("GEVENT", "已经添加过该事件了");
					return -1;
				}
			}
		}

		int ret = lastId.addAndGet(1);
		GEventWrapper wrapper = new GEventWrapper(ret, mEvent);
		eventMaps.get(type).add(wrapper);
		return ret;
	}

	public synchronized static boolean removeEvents(String type, int eventId) {
		if (!eventMaps.containsKey(type))
			return false;
		ArrayList<GEventWrapper> arrs = eventMaps.get(type);
		boolean ret = false;
		for (int i = 0; i < arrs.size(); i++) {
			if (arrs.get(i).eventId == eventId) {
				// Only the first match is removed. The loop breaks at once, so shifting indexes
				// after remove cannot skip an entry.
				arrs.remove(i);
				ret = true;
				break;
			}
		}
		// An emptied list also drops its map key. This keeps containsKey in dispatherEvent a true
		// test for whether anyone is listening.
		if (arrs.size() == 0) {
			eventMaps.remove(type);
		}

		return ret;
	}

	public synchronized static boolean removeEvents(String type, GEvents event) {
		if (!eventMaps.containsKey(type))
			return false;
		ArrayList<GEventWrapper> arrs = eventMaps.get(type);
		boolean ret = false;
		for (int i = 0; i < arrs.size(); i++) {
			if (arrs.get(i).mEvent == event) {
				arrs.remove(i);
				ret = true;
				break;
			}
		}
		if (arrs.size() == 0) {
			eventMaps.remove(type);
		}

		return ret;
	}
}
