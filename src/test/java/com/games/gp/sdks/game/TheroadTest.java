/*
 * Covers the game-service APIs reached after login: heartbeat, nickname, archive, mail and PvP
 * rank. Before each test, AccountTest.start seeds two mails under id 10001 and a rank score of 900
 * for 20003. A guest then logs in and server-logs into zone 1. Each call goes through
 * AccountTest.reply, which returns the Unity reply as JSON.
 */
package com.games.gp.sdks.game;

import static com.games.gp.sdks.game.AccountTest.reply;
import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.game.theroad.AccountAPI;
import com.games.gp.sdks.game.theroad.ArchiveAPI;
import com.games.gp.sdks.game.theroad.MailAPI;
import com.games.gp.sdks.game.theroad.PVPAPI;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class TheroadTest {
	private GameServer server;

	/** A guest in zone 1 (the server's session), with two mails waiting. */
	@Before
	public void login() throws Exception {
		server = GameServer.start();
		AccountTest.start(server, "{\"down\":[\"sgapi.gamesvc.example\"],\"mails\":{\"10001\":[{\"id\":\"m1\"},{\"id\":\"m2\"}]},"
				+ "\"ranks\":{\"20003\":{\"score\":900}}}");
		reply(() -> AccountAPI.accountLogin(true, "Acc", "OnLogin1"));
		reply(() -> AccountAPI.serverLogin(1, "", "Acc", "OnLogin2"));
	}

	@Test
	public void heartbeatAndBothNicknameCalls() throws Exception {
		assertEquals(1, reply(() -> AccountAPI.gameHeart("Acc", "OnHeart")).getInt("status"));
		assertEquals("Hero", reply(() -> AccountAPI.updateNickName("Hero", "Acc", "OnNick")).getJSONObject("data").getString("nickname"));
		// updateUserInfo returns the server's reply as a string instead of sending it to Unity,
		// and it posts the new nickname to changeNickname.
		String changed = GlobalHelper.getGameUser().updateUserInfo("", "Hero2");
		assertEquals("Hero2", new JSONObject(changed).getJSONObject("data").getString("nickname"));
		assertEquals("Hero2", server.requests("/api/user/changeNickname").get(0).body.getString("nickname"));
	}

	@Test
	public void archiveMailAndPvpAnswerWithWhatWasSet() throws Exception {
		reply(() -> ArchiveAPI.uploadArchive("{\"hero\":{\"lv\":5}}", "Arc", "OnSet"));
		// Asking for key hero gives back the object uploaded under that key.
		assertEquals("{\"hero\":{\"lv\":5}}", reply(() -> ArchiveAPI.getMyArchive("hero", "Arc", "OnGet")).getJSONObject("data").toString());

		assertEquals(2, reply(() -> MailAPI.getMailList("Mail", "OnList")).getJSONArray("data").length());
		assertEquals("m1", reply(() -> MailAPI.receiveMails("m1", "Mail", "OnGet")).getJSONArray("data").getJSONObject(0).getString("id"));
		// After m1 has been received, only m2 remains in the list.
		assertEquals("[{\"id\":\"m2\"}]", reply(() -> MailAPI.getMailList("Mail", "OnList")).getJSONArray("data").toString());

		// Values go out as strings: the rival rank as "2" and the win flag true as "1".
		reply(() -> PVPAPI.uploadRank("r1", true, 1200, "20003", "2", 5, "Pvp", "OnSet"));
		JSONObject sent = server.requests("/pvp/setRank").get(0).body;
		assertEquals("2", sent.getString("rival_rank"));
		assertEquals("1", sent.getString("is_win"));
		// The rank reads 1 after the upload above.
		assertEquals(1, reply(() -> PVPAPI.getMyRankInfo("Pvp", "OnMine")).getJSONObject("data").getInt("rank"));
	}
}
