/*
 * Tests guest and account logins against a seeded GameServer, checking what reaches Unity, the
 * server and the local stores. The static start seeds the server, launches the main activity and
 * waits until a server node has been chosen. It also records the game's login and registration
 * callbacks in connect. reply runs one call and returns the JSON of the first Unity message that
 * call caused. Both pause just over a second afterwards, because calls repeated within a second
 * are dropped. TheroadTest reuses both.
 */
package com.games.gp.sdks.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.games.gp.sdks.game.theroad.AccountAPI;
import com.games.gp.sdks.game.theroad.account.AccUserLoginData;
import com.games.gp.sdks.game.theroad.guest.AccGuestLoginData;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.login.R;
import com.games.gp.sdks.net.HostHelper;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * This is static so the shared start can reset it. The IConnect installed there appends "login
	 * <result>" or "reg <result>".
	 */
	static final List<String> connect = new ArrayList<String>();
	GameServer server;
	Activity activity;

	/** Starts the app on a seeded server, with the game's login/registration callbacks recorded. */
	static Activity start(GameServer server, String seed) throws Exception {
		server.seed(new JSONObject(seed));
		Activity activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		// server_node_selected stays empty until start-up has picked a node, so waiting on it
		// keeps calls from going out before a host is known.
		assertTrue(Wait.until(() -> !DataCenter.GetStringFromSp("server_node_selected", "").isEmpty()));
		connect.clear();
		// getRemoteStringParam always returns the default, so remote config has no effect on these
		// calls; onGotPacksList ignores its argument.
		GlobalHelper.setConnectImpl(new IConnect() {
			public String getRemoteStringParam(String key, String defaultValue) {
				return defaultValue;
			}

			public void onGotPacksList(String packsList) {
			}

			public void onLoginResult(boolean isSucceed) {
				connect.add("login " + isSucceed);
			}

			public void onRegResult(boolean isSucceed) {
				connect.add("reg " + isSucceed);
			}
		});
		// the calls of one test start past the one-second guard of the test before
		Thread.sleep(1100);
		return activity;
	}

	/** Runs a call and returns what it sends Unity (null if nothing comes within 10 s). */
	static JSONObject reply(Runnable call) throws Exception {
		// Messages are counted before the call, so the reply is the one at that index even when
		// earlier messages exist.
		int count = UnityPlayer.messages.size();
		call.run();
		if (!Wait.until(() -> UnityPlayer.messages.size() > count)) {
			return null;
		}
		Thread.sleep(1100);
		// Element 2 of a recorded message is the text sent, which is parsed here as JSON.
		return new JSONObject(UnityPlayer.messages.get(count)[2]);
	}

	@Before
	public void setUp() throws Exception {
		server = GameServer.start();
		// The seed marks one API host down and gives account 20001 a nickname and an old
		// registration time, which the takeover test uses.
		activity = start(server, "{\"down\":[\"sgapi.gamesvc.example\"],"
				+ "\"accounts\":{\"20001\":{\"nickname\":\"Old\",\"regTime\":1600000000000}}}");
	}

	@Test
	public void aGuestLoginThenItsServerLoginRegisterThePlayer() throws Exception {
		// accountLogin(true, ...) is a guest login: its login1 request carries no username, and
		// the guest node us is stored.
		JSONObject login1 = reply(() -> AccountAPI.accountLogin(true, "Acc", "OnLogin1"));
		assertEquals(1, login1.getInt("status"));
		assertFalse(server.requests("/user/login1").get(0).body.has("username"));
		assertEquals("us", DataCenter.GetStringFromSp("guest_server_node", ""));

		// A fresh guest's server login registers it, hence reg true. Its uid becomes the guest id,
		// the game user's id and the guid filled into request params, together with the server id
		// 3.
		JSONObject login2 = reply(() -> AccountAPI.serverLogin(3, "", "Acc", "OnLogin2"));
		String uid = login2.getJSONObject("data").getString("uid");
		assertEquals("[reg true]", connect.toString());
		assertEquals(uid, AccGuestLoginData.Instance().getGuid());
		assertEquals(uid, GlobalHelper.getGameUser().getUserId());
		JSONObject params = new JSONObject();
		GlobalHelper.fillParams(params);
		assertEquals(uid, params.getString("guid"));
		assertEquals("3", params.getString("server_id"));
	}

	@Test
	public void callsWithinASecondAreDroppedAndAGuestKeepsItsNode() throws Exception {
		// The first guest login stores node us, and switching to sg afterwards must not move this
		// guest.
		reply(() -> AccountAPI.accountLogin(true, "Acc", "OnLogin1"));
		HostHelper.switchServerNode("sg");
		int count = UnityPlayer.messages.size();
		// Two identical calls in a row give one Unity message, because the second falls within the
		// one-second guard.
		AccountAPI.accountLogin(true, "Acc", "OnLogin1");
		AccountAPI.accountLogin(true, "Acc", "OnLogin1");
		assertTrue(Wait.until(() -> UnityPlayer.messages.size() > count));
		// the server login right after the platform login's reply is no repeat of it
		AccountAPI.serverLogin(1, "", "Acc", "OnLogin2");
		AccountAPI.serverLogin(1, "", "Acc", "OnLogin2");
		assertTrue(Wait.until(() -> UnityPlayer.messages.size() > count + 1));
		Thread.sleep(500);
		// After the pause, exactly two messages and one login2 request show that each pair was
		// sent once.
		assertEquals(count + 2, UnityPlayer.messages.size());
		assertEquals(1, server.requests("/user/login2").size());
		// The second login1 request, the repeat guest login after the switch, still goes to the us
		// host.
		assertEquals("usgameserver.example", server.requests("/user/login1").get(1).host);
		assertEquals("us", HostHelper.getServerNode());
	}

	@Test
	public void aServerLoginThatGetsNoAnswerIsAFailedLogin() throws Exception {
		reply(() -> AccountAPI.accountLogin(true, "Acc", "OnLogin1"));
		// Marking the us game host down after the guest login leaves the server login unanswered.
		// It then sends Unity an empty string and reports login false.
		server.seed(new JSONObject("{\"down\":[\"usgameserver.example\"]}"));
		int count = UnityPlayer.messages.size();
		AccountAPI.serverLogin(1, "", "Acc", "OnLogin2");
		assertTrue(Wait.until(() -> UnityPlayer.messages.size() > count));
		assertEquals("", UnityPlayer.messages.get(count)[2]);
		assertEquals("[login false]", connect.toString());
	}

	@Test
	public void anAccountLoginTakesOverTheGuestItComesFrom() throws Exception {
		// the guest of an earlier launch, registered long ago: a login, not a registration
		String guest = "20001";
		// Setting the guid first makes login2 send it as guest_uid.
		AccGuestLoginData.Instance().setGuid(guest);
		reply(() -> AccountAPI.accountLogin(true, "Acc", "OnLogin1"));
		reply(() -> AccountAPI.serverLogin(1, "", "Acc", "OnLogin2"));
		assertEquals(guest, server.requests("/user/login2").get(0).body.getString("guest_uid"));

		// accountLogin(false, ...) opens a login picker. google.account names the account that the
		// Google screen returns once the started activity runs.
		System.setProperty("google.account", "117001");
		int count = UnityPlayer.messages.size();
		AccountAPI.accountLogin(false, "Acc", "OnLogin1");
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.gsdk_login_google).performClick();
		UnityHost.runStartedActivities(activity);
		assertTrue(Wait.until(() -> UnityPlayer.messages.size() > count));
		assertEquals("117001", server.requests("/user/login1").get(1).body.getString("username"));
		// Waits past the one-second guard so that the next server login is not dropped.
		Thread.sleep(1100);

		JSONObject login2 = reply(() -> AccountAPI.serverLogin(2, "", "Acc", "OnLogin2"));
		JSONObject sent = server.requests("/user/login2").get(1).body;
		assertEquals("117001", sent.getString("username"));
		assertEquals(guest, sent.getString("guest_uid"));
		// The account's server login binds the guest: guest_bind is 1 and the account takes the
		// guest's id with server id "1". The guest id is then cleared, and the "<guid>_bdsuc" flag
		// is saved as 1.
		assertEquals(1, login2.getJSONObject("data").getInt("guest_bind"));
		assertEquals("[login true, login true]", connect.toString());
		assertEquals(guest, AccUserLoginData.Instance().getGuid());
		assertEquals("1", AccUserLoginData.Instance().getServerID());
		assertEquals("", AccGuestLoginData.Instance().getGuid());
		assertEquals(1, GPSharePreSaver.get(activity, guest + "_bdsuc", 0));
		assertEquals(guest, GlobalHelper.getGameUser().getUserId());
		// Clearing the property keeps a Google account out of later tests.
		System.clearProperty("google.account");
	}
}
