/*
 * Posts a log upload to the fixed log URL as token and score fields. Any exception returns an
 * empty string, which LogCache treats as a failed send.
 */
package com.games.gp.sdks.logs;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;

import org.json.JSONObject;

public class LogsNet {
	public String addRechargeLog(String token, String score) {
		JSONObject param = new JSONObject();
		try {
			param.put("token", token);
			param.put("score", score);
			return GPHttp.postString(LogUrlConfig.URL_ADD_RECHARGE_LOG, "", param);
		} catch (Exception e) {
			return "";
		} 
	}

}
