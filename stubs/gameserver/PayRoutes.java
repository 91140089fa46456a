package gameserver;

import org.json.JSONObject;

/**
 * The pay server: orders (pay/createOrder, the user's getOrderUrl), purchase checks (pay/notifyNew
 * when orders are forced, else pay/check, the user's getPayCheckUrl) and the monthly-subscription
 * query (pay/findMonthly). It keeps "orders" (order id to the order asked for), "purchases"
 * (purchase token to the check that passed) and "monthly" (product id to 1 while the subscription
 * runs, 0 once it has lapsed; seedable). A purchase passes its check once, and with forced orders
 * only against a known order; the Play signature is not checked again here.
 */
class PayRoutes {
	static void register(GameServer server) {
		server.route("/pay/createOrder", r -> {
			JSONObject orders = kept(server, "orders");
			String id = "LT" + System.nanoTime();
			orders.put(id, r.body);
			return new JSONObject().put("status", 1).put("data", new JSONObject().put("lt_order_id", id));
		});
		GameServer.Route check = r -> {
			String token = new JSONObject(r.body.optString("INAPP_PURCHASE_DATA", "{}")).optString("purchaseToken");
			JSONObject purchases = kept(server, "purchases");
			String fail = token.isEmpty() ? "no purchase" : purchases.has(token) ? "purchase already checked"
					: r.path.equals("/pay/notifyNew") && !kept(server, "orders").has(r.body.optString("lt_order_id"))
					? "unknown order" : null;
			if (fail != null) {
				return new JSONObject().put("status", 0).put("msg", fail);
			}
			purchases.put(token, r.body);
			if ("1".equals(r.body.optString("is_monthly"))) {
				kept(server, "monthly").put(r.body.optString("product_id"), 1);
			}
			return new JSONObject().put("status", 1);
		};
		server.route("/pay/notifyNew", check);
		server.route("/pay/check", check);
		server.route("/pay/findMonthly", r -> {
			JSONObject monthly = kept(server, "monthly");
			String product = r.body.optString("product_id");
			if (!monthly.has(product)) {
				return new JSONObject().put("status", 0).put("msg", "no monthly order");
			}
			return new JSONObject().put("status", 1).put("data", new JSONObject().put("month_status", monthly.getInt(product)));
		});
	}

	private static JSONObject kept(GameServer server, String key) throws Exception {
		JSONObject o = server.data.optJSONObject(key);
		if (o == null) {
			o = new JSONObject();
			server.data.put(key, o);
		}
		return o;
	}
}
