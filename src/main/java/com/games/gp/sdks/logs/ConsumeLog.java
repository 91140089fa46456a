/*
 * Builds the consume record, log id 2, from item, distance, card and diamond counts, hero, path
 * and max level. It then queues the record in LogCache, which tries to upload it at once.
 */
package com.games.gp.sdks.logs;

import org.json.JSONObject;

public class ConsumeLog  extends BaseLog {
	@Override
	public void sendLog(String param) {
		try {
			JSONObject json = new JSONObject();
			json.put("logid", 2);
			json.put("itemId", itemId);
			json.put("distance", distance);
			json.put("cardNum", cardNum);
			json.put("diamondNum", diamondNum);
			json.put("HeroID", heroId);
			json.put("path", path);
			json.put("maxLevel", maxLevel);

			// An empty param string is left out of the record.
			if (!"".equals(this.param)) {
				json.put("param", this.param);
			}
			if (!"".equals(this.param2)) {
				json.put("param2", this.param2);
			}
			LogCache.addCache(2, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
