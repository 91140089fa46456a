package gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SDK server (api.gamesvc.example): SDK accounts, pack list, activities and start-up notices,
 * mail, CD keys, ranks, common rank/PVP archive and the arena. Seed keys: "packs" (any JSON),
 * "activities", "notices" and "events" (the game event categories to log; arrays handed out by
 * game/getAllParam), "mails" (array of
 * {id, type, value, title, content}), "cdkeys" ({code: reward}), "ranks" ([{uid, nickname, score}]),
 * "arena" ([{uid, nickname, score}]), "log_init" (the gameplay log switches). What is sent (accounts, deleted mails, scores, archives) is
 * kept in "accounts", "deleted_mails", "ranks", "archives", "pvp", "common_ranks".
 */
class SdkRoutes {
	static void register(GameServer server) {
		JSONObject d = server.data;
		server.route("/user/quickReg", r -> {
			JSONObject accounts = obj(d, "accounts");
			int uid = 100000 + accounts.length() + 1;
			JSONObject account = new JSONObject().put("id", uid).put("username", "guest" + uid)
					.put("nickname", "Player" + uid).put("regTime", System.currentTimeMillis() / 1000);
			accounts.put(account.getString("username"), account);
			return reply(account);
		});
		server.route("/user/login", r -> {
			JSONObject account = obj(d, "accounts").optJSONObject(r.body.optString("username"));
			if (account == null) {
				return new JSONObject().put("status", -1).put("msg", "no such account");
			}
			account.put("logins", account.optInt("logins") + 1).put("loginDays", r.body.optString("loginDays"));
			return reply(account).put("time", System.currentTimeMillis() / 1000).put("ip", "127.0.0.1");
		});
		server.route("/user/updateUser", r -> {
			String nickname = r.body.optString("nickname");
			if (nickname.isEmpty()) {
				return new JSONObject().put("status", 0).put("msg", "empty nickname");
			}
			JSONObject accounts = obj(d, "accounts");
			for (Iterator<String> it = accounts.keys(); it.hasNext(); ) {
				JSONObject a = accounts.getJSONObject(it.next());
				if (String.valueOf(a.optInt("id")).equals(r.body.optString("uid"))) {
					a.put("nickname", nickname);
				}
			}
			return new JSONObject().put("status", 1).put("nickname", nickname);
		});
		// the gameplay log switches, one per log id (seed "log_init"; all on by default)
		server.route("/bigbear/getLogInit", r -> new JSONObject().put("status", 1)
				.put("data", d.has("log_init") ? d.get("log_init") : new JSONArray("[1,1,1,1,1,1,1,1]")));
		server.route("/paramConfig/get", r -> new JSONObject().put("status", 1).put("data", d.opt("packs")));
		server.route("/game/getAllParam", r -> new JSONObject().put("status", 1).put("data", new JSONObject()
				.put("activity", d.optJSONArray("activities")).put("init_ad", d.optJSONArray("notices"))
				.put("events", d.optJSONArray("events"))));
		server.route("/game/getMailList", r -> {
			JSONArray out = new JSONArray();
			JSONArray mails = d.optJSONArray("mails");
			JSONObject deleted = obj(d, "deleted_mails");
			for (int i = 0; mails != null && i < mails.length(); i++) {
				if (!deleted.has(mails.getJSONObject(i).optString("id"))) {
					out.put(mails.get(i));
				}
			}
			return new JSONObject().put("status", 1).put("data", out);
		});
		server.route("/game/rmMail", r -> {
			for (String id : r.body.optString("ids").split(",")) {
				obj(d, "deleted_mails").put(id.trim(), true);
			}
			return new JSONObject().put("status", 1);
		});
		server.route("/bigbear/getCDKey", r -> {
			Object reward = obj(d, "cdkeys").opt(r.body.optString("id"));
			if (reward == null) {
				return new JSONObject().put("status", 0).put("msg", "invalid cd key");
			}
			return new JSONObject().put("status", 1).put("data", reward);
		});
		server.route("/ranks/getRanks", r -> rankList(d, "ranks", r.body, 0, 100));
		server.route("/ranks/setRanks", r -> {
			String type = r.body.optString("rank_type");
			JSONObject entry = setScore(d, type.isEmpty() ? "ranks" : "common_ranks", type, player(r),
					r.body.optDouble("score", 0));
			entry.put("info", r.body.opt("info"));
			return new JSONObject().put("status", 1).put("data", entry);
		});
		server.route("/ranks/uploadUserInfo", r -> {
			JSONObject entry = setScore(d, "ranks", "", player(r), Double.NaN);
			entry.put("nickname", r.body.optString("nickname")).put("data", r.body.optString("data"));
			return new JSONObject().put("status", 1).put("data", entry);
		});
		server.route("/ranks/getR", r -> rankList(d, "common_ranks", r.body, 0, 100));
		server.route("/ranks/getNearRank", r -> { // the count entries around the player's place
			List<JSONObject> all = sorted(d, "common_ranks", r.body.optString("rank_type"));
			int at = 0;
			while (at < all.size() && !all.get(at).optString("uid").equals(player(r))) {
				at++;
			}
			int count = r.body.optInt("count", 10);
			return rankList(d, "common_ranks", r.body, Math.max(0, Math.min(at - count / 2, all.size() - count)), count);
		});
		server.route("/commonpvp/setArchive", r -> {
			obj(d, "archives").put(player(r), r.body.optString("data"));
			return new JSONObject().put("status", 1);
		});
		server.route("/commonpvp/getArchive", r -> new JSONObject().put("status", 1)
				.put("data", obj(d, "archives").optString(player(r), "")));
		server.route("/commonpvp/setRank", r -> new JSONObject().put("status", 1).put("data",
				setScore(d, "pvp", r.body.optString("type"), player(r), r.body.optDouble("value", 0))));
		server.route("/commonpvp/getRank", r -> {
			List<JSONObject> all = sorted(d, "pvp", r.body.optString("type"));
			JSONArray out = new JSONArray();
			for (int i = Math.max(0, r.body.optInt("startR")); i < all.size() && i <= r.body.optInt("endR"); i++) {
				out.put(all.get(i));
			}
			return new JSONObject().put("status", 1).put("data", out);
		});
		GameServer.Route near = r -> {
			List<JSONObject> all = sorted(d, "pvp", r.body.optString("type"));
			double value = r.body.optDouble("value", 0);
			JSONArray out = new JSONArray();
			for (JSONObject e : all) {
				if (!e.optString("uid").equals(player(r)) && Math.abs(e.optDouble("score") - value) <= Math.max(10, value * 0.2)) {
					out.put(e);
				}
			}
			return new JSONObject().put("status", 1).put("data", out);
		};
		server.route("/commonpvp/getNearUsers", near);
		server.route("/commonpvp/getRival", r -> {
			List<JSONObject> all = sorted(d, "pvp", r.body.optString("type"));
			for (JSONObject e : all) {
				if (!e.optString("uid").equals(player(r))) {
					return new JSONObject().put("status", 1).put("data", e);
				}
			}
			return new JSONObject().put("status", 0).put("msg", "no rival");
		});
		GameServer.Route echo = r -> new JSONObject().put("status", 1).put("data", r.body);
		server.route("/commonpvp/commonInterface", echo);
		server.route("/commonpvp/filter", r -> new JSONObject().put("status", 1)
				.put("pass", !String.valueOf(r.body.opt("param")).toLowerCase().contains("badword")));
		server.route("/arena/list", r -> new JSONObject().put("status", 1).put("data", arr(d, "arena")));
		server.route("/arena/rival", r -> {
			JSONArray arena = arr(d, "arena");
			for (int i = 0; i < arena.length(); i++) {
				if (!arena.getJSONObject(i).optString("uid").equals(r.body.optString("uid"))) {
					return new JSONObject().put("status", 1).put("data", arena.get(i));
				}
			}
			return new JSONObject().put("status", 0).put("msg", "no rival");
		});
		server.route("/arena/result", r -> {
			arr(d, "arena_results").put(r.body);
			return new JSONObject().put("status", 1).put("win", "1".equals(r.body.optString("is_win")));
		});
	}

	/** The player a rank or PVP request is for: its uid where it has one, else the guid every request carries. */
	private static String player(GameServer.Request r) {
		String uid = r.body.optString("uid");
		return uid.isEmpty() ? r.body.optString("guid") : uid;
	}

	private static JSONObject reply(JSONObject account) throws Exception {
		JSONObject out = new JSONObject(account.toString());
		out.remove("logins");
		return out.put("status", 1);
	}

	static JSONObject obj(JSONObject d, String key) throws Exception {
		if (d.optJSONObject(key) == null) {
			d.put(key, new JSONObject());
		}
		return d.getJSONObject(key);
	}

	static JSONArray arr(JSONObject d, String key) throws Exception {
		if (d.optJSONArray(key) == null) {
			d.put(key, new JSONArray());
		}
		return d.getJSONArray(key);
	}

	/** The entry of uid in a board (kept as an array of {uid, score, ...}), made when missing. */
	private static JSONObject setScore(JSONObject d, String key, String type, String uid, double score) throws Exception {
		JSONArray board = type.isEmpty() ? arr(d, key) : arr(obj(d, key), type);
		JSONObject entry = null;
		for (int i = 0; i < board.length() && entry == null; i++) {
			if (board.getJSONObject(i).optString("uid").equals(uid)) {
				entry = board.getJSONObject(i);
			}
		}
		if (entry == null) {
			entry = new JSONObject().put("uid", uid).put("score", 0);
			board.put(entry);
		}
		if (!Double.isNaN(score)) {
			entry.put("score", score);
		}
		return entry;
	}

	private static List<JSONObject> sorted(JSONObject d, String key, String type) throws Exception {
		JSONArray board = type.isEmpty() ? arr(d, key) : arr(obj(d, key), type);
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (int i = 0; i < board.length(); i++) {
			all.add(board.getJSONObject(i));
		}
		all.sort((a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
		return all;
	}

	private static JSONObject rankList(JSONObject d, String key, JSONObject body, int from, int limit) throws Exception {
		List<JSONObject> all = sorted(d, key, body.optString("rank_type"));
		JSONArray out = new JSONArray();
		limit = body.optInt("limit", limit);
		for (int i = from; i < all.size() && i < from + limit; i++) {
			out.put(new JSONObject(all.get(i).toString()).put("rank", i + 1));
		}
		return new JSONObject().put("status", 1).put("data", out);
	}
}
