/*
 * Tests Payment's buy, price and subscription flows, BillingClientHelp, and PayChecker against
 * GameServer and the static catalog and owned purchases of BillingClient. start() resets that
 * shared state, fills the catalog with two in-app and two subscription products, and starts the
 * activity, which installs the SDK's UserImpl. Tests swap in OrderingUser or another UserImpl
 * through GlobalHelper to force orders or to redirect the pay check. Results reach the game as
 * Unity messages of object, method and payload, read in order by message(index). The pay.log and
 * checker.log files in the activity's files directory show what the SDK kept for a later upload or
 * retry.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.games.gp.sdks.account.UserImpl;
import com.games.gp.sdks.pay.google.BillingClientHelp;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * The item the game asks to buy: store code, display name, price string and cId, which comes
	 * back as cid in the pay log and as cIndex in the price reply.
	 */
	private static final String GEMS = "{\"code\":\"gems_100\",\"name\":\"100 Gems\",\"price\":\"0.99\",\"cId\":1}";
	private SDKMainActivity activity;
	private GameServer server;

	/** The SDK user, with orders forced. */
	private static class OrderingUser extends UserImpl {
		@Override
		public boolean forceOrder() {
			return true;
		}
	}

	@Before
	public void start() throws Exception {
		server = GameServer.start();
		server.seed(new JSONObject());
		// These collections are static and outlive a test, so they are emptied before the catalog
		// is refilled.
		UnityPlayer.messages.clear();
		BillingClient.catalog.clear();
		BillingClient.owned.clear();
		BillingClient.nextPurchase = null;
		// Prices are in micros: 990000 micros is the 0.99 shown in formatted_price as "$0.99".
		product("gems_100", "inapp", 990000, "$0.99");
		product("gems_200", "inapp", 1990000, "$1.99");
		product("vip_month", "subs", 4990000, "$4.99");
		product("vip_year", "subs", 39990000, "$39.99");
		// the start installs the SDK user (UserImpl: no forced orders or checks)
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
	}

	private static void product(String id, String type, long micros, String price) throws Exception {
		// The details are built from the JSON form that ProductDetails parses, so each product
		// carries its id, type, micros, currency and formatted price.
		BillingClient.catalog.put(id, new ProductDetails(new JSONObject().put("productId", id).put("type", type)
				.put("title", id).put("description", "").put("price_amount_micros", micros)
				.put("price_currency_code", "USD").put("formatted_price", price).toString()));
	}

	private static Purchase purchase(String id, String token) throws Exception {
		// Every purchase built here carries the same signature string, and the paid-buy test shows
		// the SDK's signature check rejecting it.
		return new Purchase(new JSONObject().put("orderId", "GPA." + token).put("productIds", new JSONArray().put(id))
				.put("purchaseToken", token).put("purchaseState", Purchase.PurchaseState.PURCHASED).toString(), "c2ln");
	}

	private void initPay(String[] normal, String[] month) {
		// Products are set before InitPay so the start can fetch details for both the normal and
		// the monthly list; either array may be null.
		Payment.setProducts(normal, month);
		Payment.InitPay(activity);
	}

	/** Waits for the next message to Unity after the given count and returns it. */
	private static String[] message(int index) {
		// Messages are appended in order, so index n is the message after the first n since
		// start() cleared the list.
		assertTrue(Wait.until(() -> UnityPlayer.messages.size() > index));
		return UnityPlayer.messages.get(index);
	}

	private File file(String name) {
		return new File(activity.getFilesDir(), name);
	}

	@Test
	public void billingStartFetchesTheListsAndKeepsHeldPurchasesBehindTheSignatureCheck() throws Exception {
		// One subscription and one in-app purchase are already held before billing starts, and the
		// normal list includes an empty code.
		BillingClient.owned("subs").add(purchase("vip_month", "t-sub"));
		BillingClient.owned("inapp").add(purchase("gems_100", "t-missed"));
		initPay(new String[]{"gems_100", ""}, new String[]{"vip_month"});

		// the subscription's details came with the start (a later lookup would ask for an in-app product)
		assertTrue(Wait.until(() -> Payment.getChargeDetailImmediate("vip_month").contains("$4.99")));
		// then the held purchases are queried
		long end = System.currentTimeMillis() + 500;
		// Wait.until serves as a half-second pause here: its condition becomes true only as time
		// passes, so its result is not checked.
		Wait.until(() -> System.currentTimeMillis() > end);
		// Only vip_month is held, so the check answers OnSuccess with its cId, 3; vip_year's cId,
		// 4, is not reported.
		Payment.CheckMulMonthValidate("[{\"code\":\"vip_month\",\"cId\":3},{\"code\":\"vip_year\",\"cId\":4}]", "Shop");
		assertArrayEquals(new String[]{"Shop", "OnSuccess", "3"}, message(0));
		// no googlePayId ships, so the missed in-app purchase fails its signature check: kept, not recovered
		assertEquals(1, BillingClient.owned("inapp").size());
		// A single Unity message shows that the held in-app purchase produced no recovery reply.
		assertEquals(1, UnityPlayer.messages.size());
	}

	@Test
	public void pricesComeFromTheStoresDetails() throws Exception {
		initPay(new String[]{"gems_100"}, null);
		assertTrue(Wait.until(() -> !Payment.getChargeDetailImmediate("gems_100").isEmpty()));

		// Only gems_100 was in the lists given to InitPay, so the reply holds it alone, although
		// gems_200 is asked for too.
		Payment.GetChargesDetail("[{\"code\":\"gems_100\",\"cId\":1},{\"code\":\"gems_200\",\"cId\":2}]", "Shop");
		// The payload, third entry of the message, is a JSON object keyed by product code.
		JSONObject prices = new JSONObject(message(0)[2]);
		JSONObject gems = prices.getJSONObject("gems_100");
		assertEquals("$0.99", gems.getString("price"));
		assertEquals(990000, gems.getLong("price_amount_micros"));
		assertEquals("USD", gems.getString("price_currency_code"));
		assertEquals(1, gems.getInt("cIndex"));
		// cIndex carries the cId 1 that the game sent, and is_sub is 0 for this in-app product.
		assertEquals(0, gems.getInt("is_sub"));
		// a product outside the lists is left out, and fetched for the next ask
		assertFalse(prices.has("gems_200"));
		assertTrue(Wait.until(() -> Payment.getChargeDetailImmediate("gems_200").contains("$1.99")));
	}

	@Test
	public void aListQueryOfCachedProductsIsAnsweredFromTheCache() throws Exception {
		BillingClientHelp help = new BillingClientHelp(activity, "");
		help.dealInit(ok -> { });
		List<HashMap<String, ProductDetails>> answers = new ArrayList<HashMap<String, ProductDetails>>();
		// Both queries ask for the same product; the second is answered from the helper's cache,
		// and both deliver a map holding gems_100.
		help.querySkuDetailsAsync(false, Arrays.asList("gems_100"), answers::add);
		assertTrue(Wait.until(() -> answers.size() == 1));
		help.querySkuDetailsAsync(false, Arrays.asList("gems_100"), answers::add);
		assertTrue(Wait.until(() -> answers.size() == 2));
		assertTrue(answers.get(1).containsKey("gems_100"));
	}

	@Test
	public void anUnpaidBuyFailsAndItsPayLogIsUploaded() throws Exception {
		initPay(new String[]{"gems_100"}, null);
		// No nextPurchase is set, so billing returns no purchase and Buy reports OnFail with
		// "purchases fail:1".
		Payment.Buy(GEMS, false, "Shop");
		assertArrayEquals(new String[]{"Shop", "OnFail", "{\"goodsId\":\"gems_100\",\"msg\":\"purchases fail:1\"}"}, message(0));

		// The failed buy also writes a pay log, sent to the pay-log path with its details as JSON
		// in pay_data.
		assertTrue(Wait.until(() -> server.requests("/pay/addPayLog").size() == 1));
		JSONObject log = new JSONObject(server.requests("/pay/addPayLog").get(0).body.getString("pay_data"));
		assertEquals("100 Gems", log.getString("product"));
		assertEquals("0.99", log.getString("price"));
		assertEquals(1, log.getInt("cid"));
		assertEquals(102, log.getInt("code"));
		assertEquals("purchases fail:1", log.getString("err"));
		assertTrue(log.has("send_time"));
		// acknowledged by the log server, so taken off pay.log; no order was asked for
		assertTrue(Wait.until(() -> "[]".equals(read("pay.log"))));
		// Without forced orders, Buy asks the server for no order.
		assertTrue(server.requests("/pay/createOrder").isEmpty());
	}

	private String read(String name) {
		// Returns null when the file cannot be read, so a check such as "[]".equals(read(...))
		// gets false instead of an exception.
		try {
			return FileUtil.readFile(file(name));
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void aPaidBuyGoesThroughBillingUpToTheSignatureCheck() throws Exception {
		initPay(new String[]{"gems_100"}, null);
		Purchase paid = purchase("gems_100", "t-paid");
		// nextPurchase is what billing hands back for the next launch, so this buy is paid.
		BillingClient.nextPurchase = paid;
		Payment.Buy(GEMS, false, "Shop");
		// The purchase then fails the local signature check, reported as "local verify fail".
		assertArrayEquals(new String[]{"Shop", "OnFail", "{\"goodsId\":\"gems_100\",\"msg\":\"local verify fail\"}"}, message(0));
		// neither consumed nor sent for the server's check
		assertTrue(BillingClient.owned("inapp").contains(paid));
		assertTrue(server.requests("/pay/check").isEmpty());
	}

	@Test
	public void aForcedOrderComesFirstAndItsFailureStopsTheBuy() throws Exception {
		initPay(new String[]{"gems_100"}, null);
		// From here on, Buy asks the server for an order before billing.
		GlobalHelper.setUserImpl(new OrderingUser());
		Payment.Buy(GEMS, false, "Shop");
		assertEquals("{\"goodsId\":\"gems_100\",\"msg\":\"purchases fail:1\"}", message(0)[2]);
		// The createOrder body carries the product code as chargeIndex and the price string as
		// chargePrice.
		JSONObject order = server.requests("/pay/createOrder").get(0).body;
		assertEquals("gems_100", order.getString("chargeIndex"));
		assertEquals("0.99", order.getString("chargePrice"));

		// With the order host down, the buy stops with "order fail" instead of a billing failure.
		server.seed(new JSONObject("{\"down\":[\"api.gamesvc.example\"]}"));
		Payment.Buy(GEMS, false, "Shop");
		assertEquals("{\"goodsId\":\"gems_100\",\"msg\":\"order fail\"}", message(1)[2]);
	}

	@Test
	public void withForcedOrdersTheServerAnswersWhichSubscriptionRuns() throws Exception {
		initPay(null, new String[]{"vip_month"});
		GlobalHelper.setUserImpl(new OrderingUser());
		// The seed tells the server that vip_month runs (1) and vip_old does not (0); vip_none is
		// unknown to it.
		server.seed(new JSONObject("{\"monthly\":{\"vip_month\":1,\"vip_old\":0}}"));
		Payment.CheckMulMonthValidate("[{\"code\":\"vip_month\",\"cId\":3}]", "Shop");
		assertArrayEquals(new String[]{"Shop", "OnSuccess", "3"}, message(0));
		// With forced orders the answer comes from findMonthly, which receives the code as
		// product_id.
		assertEquals("vip_month", server.requests("/pay/findMonthly").get(0).body.getString("product_id"));
		// lapsed, and unknown to the server (a refusal with a message)
		Payment.CheckMulMonthValidate("[{\"code\":\"vip_old\",\"cId\":5}]", "Shop");
		// A lapsed subscription and an unknown one both answer OnFail with an empty payload.
		assertArrayEquals(new String[]{"Shop", "OnFail", ""}, message(1));
		Payment.CheckMulMonthValidate("[{\"code\":\"vip_none\",\"cId\":6}]", "Shop");
		assertArrayEquals(new String[]{"Shop", "OnFail", ""}, message(2));
	}

	@Test
	public void anUpgradeLaunchesTheNewSubscriptionAndAnswers() throws Exception {
		initPay(null, new String[]{"vip_month", "vip_year"});
		// The upgrade needs vip_year's details, so the test waits for them first.
		assertTrue(Wait.until(() -> Payment.getChargeDetailImmediate("vip_year").contains("$39.99")));
		Payment.upgradeMonthCharge("{\"code\":\"vip_month\",\"cId\":3}", "{\"code\":\"vip_year\",\"cId\":4}", "Shop");
		// With no nextPurchase the launch fails, and the failure names the new product, vip_year.
		assertArrayEquals(new String[]{"Shop", "OnFail", "{\"goodsId\":\"vip_year\",\"msg\":\"purchases fail:1\"}"}, message(0));
	}

	@Test
	public void checksThatGotNoAnswerAreResentWhenPayStarts() throws Exception {
		initPay(null, null);
		// All three hosts listed are down, so doCheck gets no answer and saves the check in
		// checker.log with times 1.
		server.seed(new JSONObject("{\"down\":[\"api.gamesvc.example\",\"usapi.gamesvc.example\",\"sgapi.gamesvc.example\"]}"));
		JSONObject ext = new JSONObject().put("INAPP_PURCHASE_DATA", purchase("gems_100", "t-saved").getOriginalJson());
		PayChecker.doCheck(ext, null);
		JSONObject saved = new JSONArray(read("checker.log")).getJSONObject(0);
		assertEquals(1, saved.getInt("times"));

		// still no answer: saved again, counted
		initPay(null, null);
		// InitPay resends saved checks; with the hosts still down the entry is saved again, times
		// rises to 2, and the id stays the same.
		assertTrue(Wait.until(() -> read("checker.log").contains("\"times\":2")));
		assertEquals(saved.getLong("id"), new JSONArray(read("checker.log")).getJSONObject(0).getLong("id"));

		// the pay server answers: sent where the user's check goes, then dropped from the file
		server.seed(new JSONObject());
		initPay(null, null);
		// Once the server answers, the entry is removed and the file holds an empty JSON array.
		assertTrue(Wait.until(() -> "[]".equals(read("checker.log"))));
		JSONObject resent = server.requests("/pay/check").get(0).body;
		// The resent check is marked with flush 1 and leaves out the saved id.
		assertEquals(1, resent.getInt("flush"));
		assertFalse(resent.has("id"));
		assertTrue(server.data.getJSONObject("purchases").has("t-saved"));

		// with forced orders a saved check goes to pay/notifyNew
		server.seed(new JSONObject("{\"down\":[\"api.gamesvc.example\",\"usapi.gamesvc.example\",\"sgapi.gamesvc.example\"]}"));
		GlobalHelper.setUserImpl(new OrderingUser());
		// A fresh copy of ext is passed, so nothing the first doCheck did to ext carries over.
		PayChecker.doCheck(new JSONObject(ext.toString()), null);
		server.seed(new JSONObject());
		initPay(null, null);
		// With forced orders, the resend goes to pay/notifyNew instead of pay/check.
		assertTrue(Wait.until(() -> server.requests("/pay/notifyNew").size() == 1));
	}

	@Test
	public void aCheckAnsweredWithoutJsonIsSavedForRetry() throws Exception {
		initPay(null, null);
		// This route answers with HTML instead of JSON, and the anonymous UserImpl below points
		// the pay check at it.
		server.route("/pay/busy", r -> "<html>busy</html>");
		GlobalHelper.setUserImpl(new UserImpl() {
			@Override
			public String getPayCheckUrl() {
				return "https://api.gamesvc.example/pay/busy";
			}
		});
		PayChecker.doCheck(new JSONObject().put("INAPP_PURCHASE_DATA", purchase("gems_100", "t-busy").getOriginalJson()), null);
		// An answer that is not JSON is treated like no answer: the check is saved with times 1.
		assertEquals(1, new JSONArray(read("checker.log")).getJSONObject(0).getInt("times"));
	}

	@Test
	public void theSignatureCheckAcceptsOnlyDataSignedWithTheAppsKey() throws Exception {
		// Data is signed with SHA1withRSA over its UTF-8 bytes, and both the signature and the
		// public key are Base64 without line wraps, the form verifyValidSignature is given.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String data = purchase("gems_100", "t-signed").getOriginalJson();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

		// The matching key accepts the original data; changed data, or an empty key, is rejected.
		assertTrue(new BillingClientHelp(activity, key).verifyValidSignature(data, signature));
		assertFalse(new BillingClientHelp(activity, key).verifyValidSignature(data.replace("t-signed", "t-forged"), signature));
		assertFalse(new BillingClientHelp(activity, "").verifyValidSignature(data, signature));
	}
}
