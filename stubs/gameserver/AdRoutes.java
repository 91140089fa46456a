package gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad server: the ad configuration (game/getPushData) and GMG house ads (game/getGmaAd). Seed
 * keys: "ad_config" (any JSON: the ad configuration, answered as it is; without it the reply is
 * empty), "gmg_ads" (array of {imageUrl, value, screen}: game/getGmaAd answers
 * {"status":1,"data":ad} with the first ad whose "screen" is the request's, "1" landscape or "2"
 * portrait, or that has none; {"status":0} when none fits). The ad results the SDK logs go to the
 * log host (logger/addLog, NodeRoutes).
 */
class AdRoutes {
	static void register(GameServer server) {
		JSONObject d = server.data;
		server.route("/game/getPushData", r -> d.has("ad_config") ? d.get("ad_config") : "");
		server.route("/game/getGmaAd", r -> {
			JSONArray ads = d.optJSONArray("gmg_ads");
			for (int i = 0; ads != null && i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				if (ad.optString("screen", r.body.optString("screen")).equals(r.body.optString("screen"))) {
					return new JSONObject().put("status", 1).put("data", ad);
				}
			}
			return new JSONObject().put("status", 0);
		});
	}
}
