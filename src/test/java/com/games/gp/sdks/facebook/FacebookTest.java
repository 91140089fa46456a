/*
 * Checks the Facebook helpers: sharing, game requests, opening a page and app event logging.
 * System properties choose the outcome of each Facebook screen and are cleared after every test.
 * answer drives the activities the helpers start until enough callbacks are recorded in results.
 * Setup launches the main activity and clears the current access token, so every test begins
 * signed out.
 */
package com.games.gp.sdks.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.unity3d.player.UnityHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private SDKMainActivity activity;
	/**
	 * The helpers' callbacks fill this list, and answer polls its size.
	 */
	private final List<String> results = new ArrayList<String>();

	@Before
	public void start() {
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		AccessToken.setCurrentAccessToken(null);
	}

	@After
	public void clear() {
		System.clearProperty("facebook.share");
		System.clearProperty("facebook.account");
		System.clearProperty("facebook.friends");
	}

	/** The player answers Facebook's screens; their results come back through the game's activity. */
	private void answer(int count) {
		// Each poll hands pending started activities to the game's activity before checking the
		// count. The wait's result is not asserted, so a shortfall shows up in the later
		// assertEquals.
		Wait.until(() -> {
			UnityHost.runStartedActivities(activity);
			return results.size() >= count;
		});
	}

	@Test
	public void eachShareReportsToItsOwnCaller() {
		// The empty path is shared as a link and the file path as a photo. The second share's
		// cancel, set through facebook.share, must reach only its own callback.
		FacebookHelper.share("", (ok, msg) -> results.add("link " + ok + " " + msg));
		answer(1);
		System.setProperty("facebook.share", "cancel");
		FacebookHelper.share("/sdcard/shot.png", (ok, msg) -> results.add("photo " + ok + " " + msg));
		answer(2);
		// A successful share reports an empty message, hence the trailing space after true.
		assertEquals("[link true , photo false cancel]", results.toString());
	}

	@Test
	public void aGameRequestSignsInFirstAndCountsItsRecipients() {
		// Setup left no access token, so the request signs in as the given account first. On
		// success it reports the number of friends picked, 2 here.
		System.setProperty("facebook.account", "10001");
		System.setProperty("facebook.friends", "20001,20002");
		FacebookHelper.sendGameRequest("Come and play", (ok, msg) -> results.add(ok + " " + msg));
		answer(1);
		assertEquals("[true 2]", results.toString());

		// An empty friends list makes the request report false with the message cancel.
		System.setProperty("facebook.friends", "");
		FacebookHelper.sendGameRequest("Come and play", (ok, msg) -> results.add(ok + " " + msg));
		answer(2);
		assertEquals("[true 2, false cancel]", results.toString());
	}

	@Test
	public void aPageOpensInTheFacebookAppOnlyWhenItIsInstalled() {
		FacebookHelper.jumpToFBPage("https://www.facebook.com/groups/123");
		// With the Facebook app not installed, nothing is started.
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		PackageInfo app = new PackageInfo();
		app.packageName = "com.facebook.katana";
		Shadows.shadowOf(activity.getPackageManager()).installPackage(app);
		FacebookHelper.jumpToFBPage("https://www.facebook.com/groups/123");
		Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("com.facebook.katana", page.getPackage());
		assertEquals("https://www.facebook.com/groups/123", page.getDataString());
	}

	@Test
	public void appEventsAreLogged() {
		AppEventsLogger.events.clear();
		// A purchase of 0 logs nothing: the expected list holds only the 2.5 purchase.
		FacebookHelper.logPurchaseEvent(0);
		FacebookHelper.logPurchaseEvent(2.5f);
		FacebookHelper.logSubscribeEvent("order_1", 4.99);
		FacebookHelper.sendAppActivatedEvent();
		FacebookHelper.sendFBEvent("level_up", "{\"level\":5}");
		FacebookHelper.sendFBValueEvent("spent_gems", 120);
		// Each entry reads name, value (null when there is none), then parameters. Currency is
		// fixed to USD, and the fields of the JSON string become parameters.
		assertEquals("[fb_mobile_purchase 2.5 {fb_currency=USD}, Subscribe 4.99 {fb_currency=USD, fb_order_id=order_1}, "
				+ "fb_mobile_activate_app null {}, level_up null {level=5}, spent_gems 120.0 {}]", AppEventsLogger.events.toString());
	}
}
