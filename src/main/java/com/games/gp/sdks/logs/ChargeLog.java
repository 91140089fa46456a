/*
 * Builds the charge record, log id 3, from money, charge id, level, hero, path and max level, and
 * queues it in LogCache, which tries to upload id 3 at once.
 */
package com.games.gp.sdks.logs;

import org.json.JSONObject;

public class ChargeLog extends BaseLog {
	@Override
	public void sendLog(String param) {
		try {
			JSONObject json = new JSONObject();
			json.put("logid", 3);
			json.put("money", money);
			json.put("chargeId", chargeId);
			json.put("level", level);
			json.put("HeroID", heroId);
			json.put("path", path);
			json.put("maxLevel", maxLevel);

			if (!"".equals(this.param)) {
				json.put("param", this.param);
			}
			if (!"".equals(this.param2)) {
				json.put("param2", this.param2);
			}
			LogCache.addCache(3, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
