/*
 * Builds the output record, log id 5, from type, items and game mode, and queues it in LogCache,
 * which tries to upload it at once.
 */
package com.games.gp.sdks.logs;

import org.json.JSONObject;

public class OutputLog extends BaseLog {
	@Override
	public void sendLog(String param) {
		try {
			JSONObject json = new JSONObject();
			json.put("logid", 5);
			json.put("type", type);
			json.put("items", items);
			json.put("gamemode", gamemode);

			if (!"".equals(this.param)) {
				json.put("param", this.param);
			}
			if (!"".equals(this.param2)) {
				json.put("param2", this.param2);
			}
			LogCache.addCache(5, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
