/*
 * Builds the page record, log id 8, from type, from, to and remark. LogCache holds id 8 until
 * flush() is called instead of sending it on each call.
 */
package com.games.gp.sdks.logs;

import org.json.JSONObject;

public class PageLog extends BaseLog {
	@Override
	public void sendLog(String param) {
		try {
			JSONObject json = new JSONObject();
			json.put("logid", 8);
			json.put("type", type);
			json.put("from", from);
			json.put("to", to);
			json.put("remark", remark);

			if (!"".equals(this.param)) {
				json.put("param", this.param);
			}
			if (!"".equals(this.param2)) {
				json.put("param2", this.param2);
			}
			LogCache.addCache(8, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
