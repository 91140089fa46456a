/*
 * Checks the notices LogOffAPI shows for an account cancellation reply. One test reaches a notice
 * through a server login against GameServer, the other hands replies to handleLogoffInfo directly.
 * notice() idles the main looper so posted dialog work runs, then reads the title, body and button
 * text of the latest dialog and joins them with " / ". text() finds each view by resource name
 * through Utils.getId, which needs the activity that start() creates before every test.
 */
package com.games.gp.sdks.logoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.games.gp.sdks.game.theroad.AccountAPI;
import com.games.gp.sdks.login.biz.LoginHelper;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Utils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LogOffTest {
	private Activity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
	}

	/** The notice in front: its title, text and button. */
	private String notice() {
		// Dialogs are shown from posted tasks, so without this idle the latest dialog could still
		// be the previous one.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		return text(dialog, "tips_title") + " / " + text(dialog, "tips_body") + " / " + text(dialog, "tips_button");
	}

	private String text(Dialog dialog, String id) {
		return ((TextView) dialog.findViewById(Utils.getId(activity, id))).getText().toString();
	}

	@Test
	public void aRefusedCancellationShowsItsReasonAfterTheServerLogin() throws Exception {
		GameServer server = GameServer.start();
		// The seed takes one API host down and gives account 20002 a refusal reason, which the
		// later server login carries into the notice.
		server.seed(new JSONObject("{\"down\":[\"sgapi.gamesvc.example\"],\"accounts\":{\"20002\":"
				+ "{\"username\":\"fb-1\",\"regTime\":1600000000000,\"acc_clear_fail\":\"unpaid orders\"}}}"));
		// Waits until start-up has chosen a server node, since the account calls below go through
		// it.
		assertTrue(Wait.until(() -> !DataCenter.GetStringFromSp("server_node_selected", "").isEmpty()));
		LoginHelper.setLastLoginType(activity, LoginPlat.Facebook, "fb-1");
		// Each Thread.sleep(1100) keeps more than a second between the stored login type, the
		// account login and the server login.
		Thread.sleep(1100);
		// count marks the Unity messages that exist before the logins, so each wait below looks
		// only for new replies: first the account login's, then the server login's.
		int count = UnityPlayer.messages.size();
		AccountAPI.accountLogin(false, "Acc", "OnLogin1");
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(Wait.until(() -> UnityPlayer.messages.size() > count));
		Thread.sleep(1100);
		AccountAPI.serverLogin(1, "", "Acc", "OnLogin2");
		assertTrue(Wait.until(() -> UnityPlayer.messages.size() > count + 1));

		assertEquals("cancellation / Your account cancellation review failed,Failure reason: unpaid orders,"
				+ "You can resubmit the cancellation request, or continue the game. / I know", notice());
		// Pressing the button dismisses the notice.
		ShadowDialog.getLatestDialog().findViewById(Utils.getId(activity, "tips_button")).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theReplyStatusPicksTheNotice() {
		// Status 2006 gives the logged-out notice, which names the game id passed as the second
		// argument and has a Quit button; 2007 gives the under-review notice.
		LogOffAPI.handleLogoffInfo("{\"status\":2006}", "10007");
		assertEquals("cancellation / Your account (game ID: 10007) has been logged out. Since the app is a stand-alone"
				+ " game, you need to uninstall and reinstall it to clear the game's local data on the device / Quit", notice());
		LogOffAPI.handleLogoffInfo("{\"status\":2007}", "10007");
		assertTrue(notice().contains("is being cancelled for review"));

		// each refusal shows its own reason
		LogOffAPI.handleLogoffInfo("{\"status\":1,\"acc_clear_fail\":\"first\"}", "10007");
		assertTrue(notice().contains("Failure reason: first,"));
		LogOffAPI.handleLogoffInfo("{\"status\":1,\"acc_clear_fail\":\"second\"}", "10007");
		assertTrue(notice().contains("Failure reason: second,"));

		// A status 1 reply without acc_clear_fail shows no new dialog, so the latest dialog stays
		// the same object.
		Dialog last = ShadowDialog.getLatestDialog();
		LogOffAPI.handleLogoffInfo("{\"status\":1}", "10007");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertSame(last, ShadowDialog.getLatestDialog());

		// submitInfo opens a new "Submit completed" notice, a different dialog from the last
		// refusal.
		LogOffAPI.submitInfo();
		assertTrue(notice().startsWith("Submit completed / "));
		assertNotSame(last, ShadowDialog.getLatestDialog());
	}
}
