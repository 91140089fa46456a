/*
 * Exercises the Firebase helpers through remote config, analytics, the update prompt and push
 * messaging. Each test first calls launch, which writes the wanted remote config values as JSON to
 * a temporary file, points the firebase.remoteconfig system property at it and starts the main
 * activity. Every written config also gets a run number from a static counter. Launch waits until
 * getRemoteLongParam returns that number, so a test never reads values left by an earlier fetch.
 * The property is cleared after each test.
 */
package com.games.gp.sdks.analysis.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FcmServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * This is bumped before each config is written, so the run value awaited after a launch
	 * differs from the one the previous fetch stored.
	 */
	private static int runs;

	@After
	public void noSource() {
		System.clearProperty("firebase.remoteconfig");
	}

	/** Starts the game with these remote config values and waits for their fetch. */
	private SDKMainActivity launch(JSONObject values) throws Exception {
		File file = folder.newFile();
		// JSONObject.put returns the same object, so the run number is added to the caller's
		// values before they are written as UTF-8.
		Files.write(file.toPath(), values.put("run", ++runs).toString().getBytes("UTF-8"));
		System.setProperty("firebase.remoteconfig", file.getPath());
		SDKMainActivity activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		// Waiting on the run key rather than a test key still works when the values are empty, as
		// in the tests that pass new JSONObject().
		assertTrue(Wait.until(() -> FirebaseHelper.getRemoteLongParam("run", 0) == runs));
		return activity;
	}

	@Test
	public void remoteValuesDefaultsAndWhatStartSaves() throws Exception {
		SDKMainActivity activity = launch(new JSONObject("{\"text\":\"hi\",\"empty\":\"\",\"ads\":\"true\",\"rate\":1.5,"
				+ "\"loadTypeV2\":2,\"sys_events\":0}"));
		AtomicReference<Boolean> released = new AtomicReference<Boolean>();
		// waitRemoteConfig hands its callback a Boolean. The reference stays null until the
		// callback runs, whatever value it passes.
		FirebaseHelper.waitRemoteConfig(released::set);
		assertTrue(Wait.until(() -> released.get() != null));

		assertEquals("hi", FirebaseHelper.getRemoteStringParam("text", "def"));
		assertTrue(FirebaseHelper.getRemoteBooleanParam("ads", false));
		assertEquals(1.5, FirebaseHelper.getRemoteDoubleParam("rate", 0), 0);
		// a key with no value, or an empty one, gives the caller's default
		assertEquals("def", FirebaseHelper.getRemoteStringParam("empty", "def"));
		// The long and boolean getters fall back the same way. Using true as the default shows
		// that the result is the caller's value and not a fixed false.
		assertEquals(7, FirebaseHelper.getRemoteLongParam("absent", 7));
		assertTrue(FirebaseHelper.getRemoteBooleanParam("absent", true));

		// Start-up copies some remote keys into shared preferences: loadTypeV2 keeps its name,
		// while sys_events is stored as sys_events_send. The defaults -1 and 1 differ from the
		// expected values, so a missing write fails.
		assertEquals(2, DataCenter.GetIntFromSp("loadTypeV2", -1));
		assertEquals(0, DataCenter.GetIntFromSp("sys_events_send", 1));
		assertTrue(DataCenter.isFcm(activity));
	}

	@Test
	public void aFetchStartedWithNoActivityInFrontStillCompletes() throws Exception {
		// The first launch leaves a fetched config. The new file, with a higher run number, must
		// then be fetched again with no current activity.
		launch(new JSONObject());
		File file = folder.newFile();
		Files.write(file.toPath(), new JSONObject().put("run", ++runs).toString().getBytes("UTF-8"));
		System.setProperty("firebase.remoteconfig", file.getPath());
		// The case under test is clearing the current activity before initModule: the fetch has to
		// finish without an activity in front.
		GlobalHelper.setCurrentActivity(null);
		FirebaseRemoteConfigManager.initModule();
		assertTrue(Wait.until(() -> FirebaseHelper.getRemoteLongParam("run", 0) == runs));
	}

	@Test
	public void aCampaignLogIsRecordedWithItsId() throws Exception {
		launch(new JSONObject());
		// Events logged during launch are cleared so that index 0 is the campaign log.
		FirebaseAnalytics.events.clear();
		FirebaseAnalystics.SendCampaignLog("spring");
		assertTrue(Wait.until(() -> FirebaseAnalytics.events.size() == 1));
		assertEquals("campaign_details", FirebaseAnalytics.events.get(0)[0]);
		assertEquals("spring", ((Bundle) FirebaseAnalytics.events.get(0)[1]).getString("item_id"));
	}

	@Test
	public void theUpdatePromptComesOnlyForANewerVersion() throws Exception {
		// checkUpdate reads its value as "<status>_<version>". Version 2 is above the installed
		// code 1, so the prompt shows, taking its title and confirm label from updateMsg.
		SDKMainActivity activity = launch(new JSONObject("{\"checkUpdate\":\"1_2\",\"updateMsg\":{\"title\":\"New\",\"btnConfirm\":\"Go\"}}"));
		FirebaseHelper.checkUpdate();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("New", Shadows.shadowOf(dialog).getTitle().toString());
		assertEquals("Go", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Idling the main looper runs anything the click posted before the started intent and the
		// saved counter are checked.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.galsator.idlegames", store.getDataString());
		// _goto_gp_times counts confirm taps, and it reads 1 after this single tap.
		assertEquals(1, DataCenter.GetIntFromSp("_goto_gp_times", 0));

		// the installed version code is 1: an equal one, or a value not in "<status>_<version>" form, asks nothing
		for (String flags : new String[]{"2_1", "2"}) {
			launch(new JSONObject().put("checkUpdate", flags));
			FirebaseHelper.checkUpdate();
			// assertSame proves that no new dialog was built: the latest one is still the first
			// prompt.
			assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void pushTokenNotificationAndTap() throws Exception {
		launch(new JSONObject());
		AtomicReference<String> token = new AtomicReference<String>();
		// getToken delivers the token through a callback, so the test waits until it is set and
		// then requires it to be non-empty.
		FirebaseHelper.getToken(token::set);
		assertTrue(Wait.until(() -> token.get() != null));
		assertFalse(token.get().isEmpty());

		// a "title" in the data replaces the notification's
		assertEquals("notification: Gift / Come back", FcmServer.send(new JSONObject(
				"{\"title\":\"Hello\",\"body\":\"Come back\",\"data\":{\"title\":\"Gift\",\"gift\":\"7\"}}")));
		// tapLast taps the last notification shown and returns a description of where that tap
		// went.
		assertTrue(FcmServer.tapLast().startsWith("the tap went to the running game"));
		// data-only messages show nothing
		assertEquals("no notification", FcmServer.send(new JSONObject("{\"data\":{\"gift\":\"7\"}}")));

		// with the game not running, the notification still shows and its tap opens the launcher alias
		GlobalHelper.setCurrentActivity(null);
		// Gift 8 instead of 7 ties the tap checked below to this message.
		FcmServer.send(new JSONObject("{\"title\":\"Hello\",\"body\":\"Come back\",\"data\":{\"gift\":\"8\"}}"));
		String tap = FcmServer.tapLast();
		// The tap description is the assertion's message, so a failure shows where the tap
		// actually went.
		assertTrue(tap, tap.contains("com.games.gp.sdks.shell.ShellMainActivity") && tap.contains("gift=8"));
	}
}
