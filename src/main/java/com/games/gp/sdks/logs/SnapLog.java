/*
 * Builds the snapshot record, log id 6, from hero, items, type, level and pet, and queues it in
 * LogCache, which tries to upload id 6 at once.
 */
package com.games.gp.sdks.logs;

import org.json.JSONObject;

public class SnapLog extends BaseLog {
	@Override
	public void sendLog(String param) {
		try {
			JSONObject json = new JSONObject();
			json.put("logid", 6);
			json.put("HeroID", heroId);
			json.put("items", items);
			json.put("type", type);
			json.put("level", level);
			json.put("petId", petId);

			if (!"".equals(this.param)) {
				json.put("param", this.param);
			}
			if (!"".equals(this.param2)) {
				json.put("param2", this.param2);
			}
			LogCache.addCache(6, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
