/*
 * Checks the heartbeat that reports play time. With today's count preset in shared preferences,
 * startHeart at a rate of 1 must send exactly one /heart/addHeart request to the local game
 * server. After a pause and a resume, the running play time must keep growing.
 */
package com.obtalor.sdk.heart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HeartTest {

	/** Today's stored play time is 59.99 s, so with a 1-minute rate the first tick completes a beat. */
	@Test
	public void theBeatContinuesTodaysCountAndTicksResumeAfterALateStart() throws Exception {
		GameServer server = GameServer.start();
		server.seed(new JSONObject("{}"));
		ActivityController<SDKMainActivity> game = Robolectric.buildActivity(SDKMainActivity.class).setup();
		Calendar ca = Calendar.getInstance();
		// Calendar.MONTH counts from 0 (March gives 2), and the key is built from it as is.
		game.get().getSharedPreferences("____gtc____", Context.MODE_PRIVATE).edit()
				.putString("last_game_day", ca.get(Calendar.YEAR) + "_" + ca.get(Calendar.MONTH) + "_" + ca.get(Calendar.DATE))
				.putLong("value", 59990).putLong("value4", 100000).commit();

		HeartManager.startHeart(game.get().getApplication(), 1);
		Thread.sleep(30);
		assertTrue(Wait.until(() -> server.requests("/heart/addHeart").size() == 1));
		JSONObject beat = server.requests("/heart/addHeart").get(0).body;
		assertEquals(60, beat.getLong("dt"));
		assertEquals(100, beat.getLong("tt"));

		game.pause();
		long played = GameTimeChecker.getCurrentGameRunningTime();
		game.resume();
		Thread.sleep(30);
		// Runs the tasks queued on the main looper, so ticks posted after the resume can run
		// before the check.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GameTimeChecker.getCurrentGameRunningTime() > played);
	}
}
