package gameserver;

import org.json.JSONObject;

/**
 * The game servers' node checks, the log hosts' plain acknowledgement, and the image hosts: any
 * /img/NAME.png is a small solid picture whose colour comes from its name.
 */
class NodeRoutes {
	static final String[] LOG_PATHS = {"/bigbear/addRechargeLog", "/events/addEvents", "/heart/addHeart",
			"/logger/addLog", "/pay/addPayLog", "/tracking/install"};

	static void register(GameServer server) {
		// seed "log_fails" ({path: n}): the next n posts to that path get status 0, as from a log server that failed;
		// seed "log_pages" ({path: n}): the next n get an HTML error page, as from a proxy in the way
		for (String path : LOG_PATHS) {
			server.route(path, r -> {
				JSONObject pages = server.data.optJSONObject("log_pages");
				if (pages != null && pages.optInt(path) > 0) {
					pages.put(path, pages.optInt(path) - 1);
					return "<html><body>Bad Gateway</body></html>";
				}
				JSONObject fails = server.data.optJSONObject("log_fails");
				int n = fails == null ? 0 : fails.optInt(path);
				if (n > 0) {
					fails.put(path, n - 1);
				}
				return new JSONObject().put("status", n > 0 ? 0 : 1);
			});
		}
		// usapi.gamesvc.example answers "us", boxapisg.gamesvc.example answers "sg"; the hosts in seed
		// "bare_nodes" answer status 1 with no data
		GameServer.Route node = r -> String.valueOf(server.data.optJSONArray("bare_nodes")).contains("\"" + r.host + "\"")
				? new JSONObject().put("status", 1)
				: new JSONObject().put("status", 1)
				.put("data", new JSONObject().put("node", r.host.replaceAll("^(?:boxapi|)(us|sg).*$", "$1")));
		server.route("/game/nodeCheck", node);
		server.route("/node.lst", node);
		server.route("/img/*", r -> {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(new java.awt.Color(0x404040 | (r.path.hashCode() & 0xbfbfbf)));
			g.fillRect(0, 0, 64, 64);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", out);
			return out.toByteArray();
		});
	}
}
