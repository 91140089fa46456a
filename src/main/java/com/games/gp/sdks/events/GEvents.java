/*
 * Receives a named SDK event together with its JSON data.
 */
package com.games.gp.sdks.events;

import org.json.JSONObject;

public interface GEvents {
	void onEvent(String action, JSONObject data);
}
