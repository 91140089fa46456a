/*
 * Pairs a listener with the numeric id handed out when it registered.
 */
package com.games.gp.sdks.events;

class GEventWrapper {
	int eventId = -1;
	GEvents mEvent = null;

	public GEventWrapper(int id, GEvents event) {
		eventId = id;
		mEvent = event;
	}
}
