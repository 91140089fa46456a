/*
 * Checks which server node is picked at start-up, and GPHttp's handling of a blacklist reply,
 * against GameServer. selectNodeAtStart seeds the server, clears the saved node, starts the
 * activity and waits until server_node_selected is written, then returns the saved value. The
 * tests call GameServer.start() again to read requests and seed replies, relying on it reaching
 * the same recorded state.
 */
package com.games.gp.sdks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Looper;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.games.gp.sdks.utils.DataCenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NetTest {

	private String selectNodeAtStart(String seed) throws Exception {
		GameServer server = GameServer.start();
		server.seed(new JSONObject(seed));
		// Clearing the node first makes each call choose again instead of reusing what an earlier
		// call saved.
		HostHelper.switchServerNode("");
		Robolectric.buildActivity(SDKMainActivity.class).setup();
		assertTrue(Wait.until(() -> !DataCenter.GetStringFromSp("server_node_selected", "").isEmpty()));
		return DataCenter.GetStringFromSp("server_node_selected", "");
	}

	@Test
	public void theAnsweringNodeIsChosenAndSaved() throws Exception {
		// With the us host down, the sg node answers, is saved, and is what getServerNode reports;
		// its host received the first nodeCheck.
		assertEquals("sg", selectNodeAtStart("{\"down\":[\"usapi.gamesvc.example\"]}"));
		assertEquals("sg", HostHelper.getServerNode());
		assertEquals("sgapi.gamesvc.example", GameServer.start().requests("/game/nodeCheck").get(0).host);
		// an answer without data still names the node that gave it
		assertEquals("sg", selectNodeAtStart("{\"down\":[\"usapi.gamesvc.example\"],\"bare_nodes\":[\"sgapi.gamesvc.example\"]}"));
	}

	@Test
	public void withNoNodeAnsweringTheDefaultIsUsed() throws Exception {
		// When neither host answers, the saved node falls back to "us".
		assertEquals("us", selectNodeAtStart("{\"down\":[\"usapi.gamesvc.example\",\"sgapi.gamesvc.example\"]}"));
	}

	@Test
	public void aBlacklistReplyShowsTheQuitDialogAndIsStillReturned() throws Exception {
		selectNodeAtStart("{}");
		GameServer.start().seed(new JSONObject("{\"blacklisted\":true}"));
		String reply = GPHttp.postString("https://usapi.gamesvc.example/game/nodeCheck", new JSONObject());
		// The reply keeps its -400 status for the caller while a quit dialog with the message
		// "error: 40001" is posted to the main thread.
		assertEquals(-400, new JSONObject(reply).getInt("status"));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("error: 40001", Shadows.shadowOf(dialog).getMessage().toString());
	}
}
