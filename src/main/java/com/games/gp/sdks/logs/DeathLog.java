/*
 * Builds the end-of-run record, log id 1, from score, distance, revives, item costs and items,
 * diamonds, result, stars, coins, time, path and hero. It then queues the record in LogCache,
 * which tries to upload id 1 at once.
 */
package com.games.gp.sdks.logs;

import org.json.JSONObject;

public class DeathLog extends BaseLog {
	@Override
	public void sendLog(String param) {
		try {
			JSONObject json = new JSONObject();
			json.put("logid", 1);
			json.put("score", score);
			json.put("distance", distance);
			json.put("deadRoadName", deadRoadName);
			json.put("revieveCount", revieveCount);
			json.put("itemCosts", itemCosts);
			json.put("diamondNum", diamondNum);
			json.put("result", result);
			json.put("items", items);
			json.put("gameStar", gameStar);
			json.put("coinCollection", coinCollection);
			json.put("gameTime", gameTime);
			json.put("path", path);
			json.put("HeroID", heroId);

			// Empty param strings are left out rather than sent as empty values.
			if (!"".equals(this.param)) {
				json.put("param", this.param);
			}
			if (!"".equals(this.param2)) {
				json.put("param2", this.param2);
			}
			LogCache.addCache(1, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
