package com.games.gp.sdks.account;

import org.json.JSONObject;

public class BaseNet {
	/**
	 * The reply's top-level "status"; null when the reply has none.
	 */
	protected Protocol.Head parseProtocolHead(JSONObject result) {
		if (result == null || !result.has("status")) {
			return null;
		}
		Protocol.Head head = new Protocol.Head();
		head.status = result.optInt("status", 0);
		return head;
	}
}
