package gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game server's account, archive, mail and PVP paths (<node>gameserver.example). The requests
 * carry no player id, so the player is the one of the last user/login2 (the session).
 * Seed keys (all optional):
 * <pre>
 *   "servers":  [..]  the zone list user/login1 answers with
 *   "accounts": {uid: {"username": platform id (none for a guest), "nickname", "regTime" (ms),
 *                      "server_id", "logoff": 2006 (cancelled) | 2007 (under review),
 *                      "acc_clear_fail": reason a cancellation was refused}}
 *   "archives": {uid: {archive type: archive}}   (arc/set's data is such an object, as a string)
 *   "mails":    {uid: [{"id", ...}]}
 *   "ranks":    {uid: {"nickname", "score", "grade", "lv"}}
 *   "fights":   [{"uid", "rival_id", "is_win", "score", "rival_rank", "random"}]
 * </pre>
 */
class LoginRoutes {
	static void register(GameServer server) {
		server.route("/user/login1", r -> {
			JSONObject data = new JSONObject().put("time", System.currentTimeMillis())
					.put("servers", server.data.optJSONArray("servers") == null ? new JSONArray() : server.data.getJSONArray("servers"));
			String uid = findAccount(server, r.body.optString("username"));
			if (uid != null) {
				data.put("uid", uid).put("server_id", accounts(server).getJSONObject(uid).optString("server_id"));
			}
			return ok(data);
		});
		server.route("/user/login2", r -> login2(server, r.body));
		server.route("/user/heart", r -> player(server) == null ? notLoggedIn()
				: ok(new JSONObject().put("time", System.currentTimeMillis())));
		GameServer.Route nickname = r -> {
			JSONObject player = player(server);
			if (player == null) {
				return notLoggedIn();
			}
			player.put("nickname", r.body.getString("nickname"));
			return ok(new JSONObject().put("nickname", player.getString("nickname")));
		};
		server.route("/user/updateNickname", nickname);
		server.route("/api/user/changeNickname", nickname);

		server.route("/arc/set", r -> {
			if (player(server) == null) {
				return notLoggedIn();
			}
			JSONObject mine = map(map(server.data, "archives"), session(server));
			JSONObject set = new JSONObject(r.body.getString("data"));
			for (String type : keys(set)) {
				mine.put(type, set.get(type));
			}
			return ok(new JSONObject(mine.toString()));
		});
		server.route("/arc/getMy", r -> player(server) == null ? notLoggedIn()
				: archives(server, session(server), r.body.optString("archive_type")));
		server.route("/arc/getRival", r -> archives(server, r.body.getString("rival_id"), r.body.optString("archive_type")));

		server.route("/mail/get", r -> player(server) == null ? notLoggedIn() : ok(mails(server)));
		server.route("/mail/rm", r -> {
			if (player(server) == null) {
				return notLoggedIn();
			}
			List<String> ids = Arrays.asList(r.body.getString("mailIds").split(","));
			JSONArray kept = new JSONArray();
			JSONArray received = new JSONArray();
			JSONArray mails = mails(server);
			for (int i = 0; i < mails.length(); i++) {
				JSONObject mail = mails.getJSONObject(i);
				(ids.contains(mail.optString("id")) ? received : kept).put(mail);
			}
			map(server.data, "mails").put(session(server), kept);
			return ok(received);
		});

		server.route("/pvp/fetchMyRankInfo", r -> player(server) == null ? notLoggedIn() : ok(rankInfo(server, session(server))));
		server.route("/pvp/findRival", r -> {
			if (player(server) == null) {
				return notLoggedIn();
			}
			JSONArray rivals = new JSONArray();
			for (String uid : ranked(server)) {
				if (!uid.equals(session(server)) && rivals.length() < 3) {
					rivals.put(rankInfo(server, uid));
				}
			}
			return ok(new JSONObject().put("random", Long.toString(System.nanoTime(), 36)).put("rivals", rivals));
		});
		server.route("/pvp/setRank", r -> {
			if (player(server) == null) {
				return notLoggedIn();
			}
			JSONObject rank = map(map(server.data, "ranks"), session(server));
			rank.put("score", Double.parseDouble(r.body.getString("score"))).put("lv", r.body.optString("lv"))
					.put("nickname", player(server).optString("nickname"));
			JSONObject fight = new JSONObject(r.body.toString()).put("uid", session(server));
			if (server.data.optJSONArray("fights") == null) {
				server.data.put("fights", new JSONArray());
			}
			server.data.getJSONArray("fights").put(fight);
			return ok(rankInfo(server, session(server)));
		});
		server.route("/pvp/fightDataFind", r -> {
			if (player(server) == null) {
				return notLoggedIn();
			}
			JSONArray mine = new JSONArray();
			JSONArray fights = server.data.optJSONArray("fights");
			for (int i = 0; fights != null && i < fights.length(); i++) {
				JSONObject fight = fights.getJSONObject(i);
				if (session(server).equals(fight.optString("uid")) || session(server).equals(fight.optString("rival_id"))) {
					mine.put(fight);
				}
			}
			return ok(mine);
		});
		server.route("/pvp/getRank", r -> {
			JSONArray list = new JSONArray();
			for (String uid : ranked(server)) {
				JSONObject info = rankInfo(server, uid);
				if (info.optString("grade", "1").equals(r.body.optString("grade"))) {
					list.put(info);
				}
			}
			return ok(list);
		});
	}

	/**
	 * Logs a player into a zone: an account by its platform id (a new account takes over the guest
	 * it comes from: guest_bind 1), a guest by its guest_uid, else a new guest. A cancelled or
	 * reviewed account answers with its logoff status.
	 */
	private static JSONObject login2(GameServer server, JSONObject body) throws Exception {
		JSONObject accounts = accounts(server);
		String username = body.optString("username");
		String guestUid = body.optString("guest_uid");
		String uid = username.isEmpty() ? (accounts.has(guestUid) ? guestUid : null) : findAccount(server, username);
		int bind = 0;
		if (uid == null && !username.isEmpty() && accounts.has(guestUid) && accounts.getJSONObject(guestUid).optString("username").isEmpty()) {
			uid = guestUid;
			bind = 1;
		}
		if (uid == null) {
			uid = String.valueOf(10001 + accounts.length());
			accounts.put(uid, new JSONObject().put("nickname", "player" + uid).put("regTime", System.currentTimeMillis()));
		}
		JSONObject account = accounts.getJSONObject(uid);
		if (!username.isEmpty()) {
			account.put("username", username);
		}
		int logoff = account.optInt("logoff", 0);
		if (logoff != 0) {
			return new JSONObject().put("status", logoff);
		}
		account.put("server_id", body.optString("server_id"));
		server.data.put("session", uid);
		JSONObject reply = ok(new JSONObject().put("uid", uid).put("nickname", account.optString("nickname"))
				.put("regTime", account.optLong("regTime")).put("time", System.currentTimeMillis()).put("guest_bind", bind));
		return reply.putOpt("acc_clear_fail", account.optString("acc_clear_fail", null));
	}

	private static String findAccount(GameServer server, String username) throws Exception {
		JSONObject accounts = accounts(server);
		for (String uid : keys(accounts)) {
			if (!username.isEmpty() && username.equals(accounts.getJSONObject(uid).optString("username"))) {
				return uid;
			}
		}
		return null;
	}

	private static JSONObject archives(GameServer server, String uid, String types) throws Exception {
		JSONObject all = map(map(server.data, "archives"), uid);
		JSONObject out = new JSONObject();
		for (String type : types.isEmpty() ? keys(all) : Arrays.asList(types.split(","))) {
			out.putOpt(type, all.opt(type));
		}
		return ok(out);
	}

	private static JSONArray mails(GameServer server) throws Exception {
		JSONArray mails = map(server.data, "mails").optJSONArray(session(server));
		return mails == null ? new JSONArray() : mails;
	}

	/** Uids with a PVP score, best first. */
	private static List<String> ranked(GameServer server) throws Exception {
		JSONObject ranks = map(server.data, "ranks");
		List<String> uids = keys(ranks);
		uids.sort((a, b) -> Double.compare(ranks.optJSONObject(b).optDouble("score", 0), ranks.optJSONObject(a).optDouble("score", 0)));
		return uids;
	}

	private static JSONObject rankInfo(GameServer server, String uid) throws Exception {
		JSONObject info = new JSONObject(map(map(server.data, "ranks"), uid).toString());
		return info.put("uid", uid).put("rank", ranked(server).indexOf(uid) + 1);
	}

	private static JSONObject accounts(GameServer server) throws Exception {
		return map(server.data, "accounts");
	}

	private static String session(GameServer server) {
		return server.data.optString("session");
	}

	/** The account of the session, or null before a user/login2. */
	private static JSONObject player(GameServer server) throws Exception {
		return accounts(server).optJSONObject(session(server));
	}

	private static JSONObject map(JSONObject parent, String key) throws Exception {
		if (parent.optJSONObject(key) == null) {
			parent.put(key, new JSONObject());
		}
		return parent.getJSONObject(key);
	}

	private static List<String> keys(JSONObject object) {
		List<String> out = new ArrayList<String>();
		for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
			out.add(it.next());
		}
		return out;
	}

	private static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("status", 1).put("data", data);
	}

	private static JSONObject notLoggedIn() throws Exception {
		return new JSONObject().put("status", 0).put("msg", "not logged in");
	}
}
