/*
 * Builds the click record, log id 7, from page, id and hero, and queues it in LogCache, which
 * tries to upload id 7 at once.
 */
package com.games.gp.sdks.logs;

import org.json.JSONObject;

public class ClickLog extends BaseLog {
	@Override
	public void sendLog(String param) {
		try {
			JSONObject json = new JSONObject();
			json.put("logid", 7);
			json.put("page", page);
			json.put("id", id);
			json.put("HeroID", heroId);

			if (!"".equals(this.param)) {
				json.put("param", this.param);
			}
			if (!"".equals(this.param2)) {
				json.put("param2", this.param2);
			}
			LogCache.addCache(7, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
