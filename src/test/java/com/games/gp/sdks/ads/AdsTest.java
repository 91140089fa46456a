/*
 * Drives AdHelper and Ads as Unity does, against a local GameServer. LoadAd and ShowAd take JSON
 * items that name a channel, an ad type, an app id and a unit. Every answer to Unity carries the
 * item's revert object, so calls and last can pick out one item's messages from
 * UnityPlayer.messages. Work on other threads is waited for with Wait.until, and main-looper time
 * is advanced with passMillis.
 */
package com.games.gp.sdks.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.ads.channel.mobigame.MobiAdGamePage;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private SDKMainActivity activity;
	private GameServer server;

	@Before
	public void start() throws Exception {
		server = GameServer.start();
		server.seed(new JSONObject());
		UnityPlayer.messages.clear();
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		// All ad answers below are sent to this object name, which calls filters on.
		AdHelper.setEventObjName("AdObject");
	}

	/** One bidding item; its revert id is its unit. */
	private static String item(String channel, int type, String appId, String unit) {
		// For example, item("admob", 0, "ca-app-1", "u") gives
		// {"channel":"admob","type":0,"appId":"ca-app-1","unit":"u","revert":{"id":"u"}}.
		return "{\"channel\":\"" + channel + "\",\"type\":" + type + ",\"appId\":\"" + appId + "\",\"unit\":\"" + unit
				+ "\",\"revert\":{\"id\":\"" + unit + "\"}}";
	}

	/** The Unity methods called for one item, in order. */
	private static List<String> calls(String unit) {
		List<String> out = new ArrayList<String>();
		// SDK threads append messages concurrently, so reads hold the list's lock.
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				// Matches on the embedded revert object, so a unit named "" matches {"id":""} and
				// nothing else. Method names keep the order they were sent.
				if (m[0].equals("AdObject") && m[2].contains("{\"id\":\"" + unit + "\"}")) {
					out.add(m[1]);
				}
			}
		}
		return out;
	}

	private static String last(String unit) {
		String out = null;
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				// Unlike calls, this does not filter by object, and the newest payload for the
				// unit wins.
				if (m[2].contains("{\"id\":\"" + unit + "\"}")) {
					out = m[2];
				}
			}
		}
		return out;
	}

	private static boolean count(String unit, int n) {
		// "At least n" lets Wait.until stop as soon as the expected answers have arrived.
		return calls(unit).size() >= n;
	}

	private static void passMillis(long millis) {
		// Advances the main looper's clock and runs everything posted for that span, including
		// delayed posts.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private List<String> answers(String method) {
		List<String> out = new ArrayList<String>();
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				if (m[1].equals(method)) {
					out.add(m[2]);
				}
			}
		}
		return out;
	}

	@After
	public void noRemoteConfig() {
		// The property points Firebase remote config at a file that TemporaryFolder deletes, so it
		// is cleared after every test.
		System.clearProperty("firebase.remoteconfig");
	}

	@Test
	public void theAdConfigurationComesFromTheServerElseFromRemoteConfig() throws Exception {
		server.seed(new JSONObject("{\"ad_config\":{\"ads\":[\"from server\"]}}"));
		AdHelper.getAdConfig("Cfg", "onAdConfig");
		assertTrue(Wait.until(() -> !answers("onAdConfig").isEmpty()));
		// While the server seed has ad_config, its value is the answer, sent unchanged as a JSON
		// string.
		assertEquals(Arrays.asList("{\"ads\":[\"from server\"]}"), answers("onAdConfig"));

		File values = folder.newFile();
		Files.write(values.toPath(), "{\"lt_bidding_ads\":\"{\\\"ads\\\":[\\\"from remote config\\\"]}\"}".getBytes("UTF-8"));
		// The file's lt_bidding_ads value is itself a JSON string. Building a new activity makes
		// FirebaseHelper load the file, and the wait holds until that value is readable.
		System.setProperty("firebase.remoteconfig", values.getPath());
		Robolectric.buildActivity(SDKMainActivity.class).setup();
		assertTrue(Wait.until(() -> !FirebaseHelper.getRemoteStringParam("lt_bidding_ads", "").isEmpty()));
		// The server now has no ad_config, so the answer must come from remote config.
		server.seed(new JSONObject());
		UnityPlayer.messages.clear();
		AdHelper.getAdConfig("Cfg", "onAdConfig");
		assertTrue(Wait.until(() -> !answers("onAdConfig").isEmpty()));
		// Waits a little longer so that a second, late answer would show up; the assertion needs
		// exactly one.
		Thread.sleep(300);
		assertEquals(Arrays.asList("{\"ads\":[\"from remote config\"]}"), answers("onAdConfig"));
	}

	@Test
	public void loadInitialisesEachNetworkAndAnswersEachItem() {
		// One item each for types 0, 1 and 2 on three channels; each is answered with a single
		// onLoadSuccess.
		AdHelper.LoadAd(1, "[" + item("admob", 0, "ca-app-1", "load-admob") + "," + item("unity", 1, "400001", "load-unity")
				+ "," + item("toutiao", 2, "800001", "load-tt") + "]");
		assertTrue(Wait.until(() -> count("load-admob", 1) && count("load-unity", 1) && count("load-tt", 1)));
		assertEquals(Arrays.asList("onLoadSuccess"), calls("load-admob"));
		assertEquals(Arrays.asList("onLoadSuccess"), calls("load-unity"));
		assertEquals(Arrays.asList("onLoadSuccess"), calls("load-tt"));
	}

	@Test
	public void showGivesStartResultAndCloseAndTheBannerIsControlled() {
		AdHelper.LoadAd(1, "[" + item("unity", 0, "400001", "show-ad") + "," + item("admob", 2, "ca-app-1", "show-banner") + "]");
		assertTrue(Wait.until(() -> count("show-ad", 1) && count("show-banner", 1)));
		AdHelper.ShowAd(1, item("unity", 0, "", "show-ad"));
		assertTrue(Wait.until(() -> count("show-ad", 4)));
		// A full-screen show answers with start, then play success, then close.
		assertEquals(Arrays.asList("onLoadSuccess", "onStartShow", "onPlaySuccess", "onClose"), calls("show-ad"));

		assertTrue(AdHelper.hasAdType("admob", 2));
		AdHelper.ShowAd(1, item("admob", 2, "", "show-banner"));
		Wait.until(() -> AdHelper.isBannerShown());
		passMillis(200);
		// A banner gets no onStartShow or onClose, only onPlaySuccess after loading, and it stays
		// shown after 200 ms of looper time.
		assertEquals(Arrays.asList("onLoadSuccess", "onPlaySuccess"), calls("show-banner"));
		assertTrue(AdHelper.isBannerShown());
		// The shown banner's height is 50 dp converted to pixels; once hidden it is 0.
		assertEquals(Utils.dip2px(activity, 50), AdHelper.getBannerHeight());
		AdHelper.hideBanner();
		Wait.until(() -> !AdHelper.isBannerShown());
		assertFalse(AdHelper.isBannerShown());
		assertEquals(0, AdHelper.getBannerHeight());
	}

	@Test
	public void aHouseAdIsFetchedShownAndItsTapOpensTheBrowser() throws Exception {
		server.seed(new JSONObject("{\"gmg_ads\":[{\"screen\":\"2\",\"imageUrl\":\"https://gmg.gamesvc.example/img/tall.png\",\"value\":\"com.example.tall\"},"
				+ "{\"screen\":\"1\",\"imageUrl\":\"https://gmg.gamesvc.example/img/wide.png\",\"value\":\"https://www.gamesvc.example/wide\"}]}"));
		GlobalHelper.ishorizontal = true;
		AdHelper.LoadAd(5, "[" + item("gmg", 0, "", "house") + "]");
		assertTrue(Wait.until(() -> count("house", 1)));
		assertEquals(Arrays.asList("onLoadSuccess"), calls("house"));
		// In landscape the house-ad request asks for screen "1", so the seeded screen "1" entry
		// applies.
		assertEquals("1", server.requests("/game/getGmaAd").get(0).body.getString("screen"));

		AdHelper.ShowAd(5, item("gmg", 0, "", "house"));
		assertTrue(Wait.until(() -> count("house", 2)));
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page instanceof MobiAdGamePage && page.isShowing());
		// The page's root holds the picture at index 0 and, at index 1, a layer that contains the
		// close button.
		ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// the close button sits 20 px inside the picture's top-left corner, whole
		View picture = root.getChildAt(0), layer = root.getChildAt(1), close = ((ViewGroup) layer).getChildAt(0);
		assertEquals((picture.getLeft() + 20) + "," + (picture.getTop() + 20), layer.getLeft() + "," + layer.getTop());
		assertTrue(close.getWidth() > 0 && close.getLeft() >= 0 && close.getTop() >= 0
				&& close.getRight() <= layer.getWidth() && close.getBottom() <= layer.getHeight());
		// Tapping the picture sends start, play success and close, and opens the shown entry's
		// value url in a browser with ACTION_VIEW. It also dismisses the page.
		picture.performClick();
		assertTrue(Wait.until(() -> count("house", 4)));
		assertEquals(Arrays.asList("onLoadSuccess", "onStartShow", "onPlaySuccess", "onClose"), calls("house"));
		Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.gamesvc.example/wide", browser.getDataString());
		assertFalse(page.isShowing());
	}

	@Test
	public void theAdResultLogReachesTheLogServerExceptForNoAdvance() throws Exception {
		// The no_advance result is not sent, so the server receives exactly one log, the one for
		// log-unit.
		Ads.sendLTLog("unity", 0, 3, null, "no_advance");
		Ads.sendLTLog("unity", 1, 3, "fail", "log-unit");
		assertTrue(Wait.until(() -> !server.requests("/logger/addLog").isEmpty()));
		JSONObject log = server.requests("/logger/addLog").get(0).body;
		// Each entry is "field:value" and is split at the colon, so for example "site:3" checks
		// that site is "3".
		for (String field : new String[]{"adversion:12", "type:unity", "ad_type:1", "result:fail", "site:3", "unit:log-unit"}) {
			assertEquals(field, field.split(":")[1], log.getString(field.split(":")[0]));
		}
		assertEquals(1, server.requests("/logger/addLog").size());
	}

	@Test
	public void channelNamesAreParsedAndAnUnknownChannelIsSkipped() {
		// Channel names match regardless of case. Unity has no type 2, vivo is not a known
		// channel, and type 6 is outside every channel's types.
		assertTrue(AdHelper.hasAdType("TouTiao", 1));
		assertTrue(AdHelper.hasAdType("GMG", 0));
		assertFalse(AdHelper.hasAdType("unity", 2));
		assertFalse(AdHelper.hasAdType("vivo", 0));
		assertFalse(AdHelper.hasAdType("admob", 6));
		Locale locale = Locale.getDefault();
		// Under a Turkish locale, a locale-sensitive lowercase turns "UNITY" into "unıty" with a
		// dotless i. The match passing shows that the parse does not depend on the default locale.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertTrue(AdHelper.hasAdType("UNITY", 1));
		} finally {
			Locale.setDefault(locale);
		}

		// An unknown channel is skipped without stopping the rest of the list, and showing it
		// sends nothing at all.
		AdHelper.LoadAd(1, "[" + item("applovin", 0, "x", "unknown") + "," + item("admob", 0, "ca-app-1", "after-unknown") + "]");
		assertTrue(Wait.until(() -> count("after-unknown", 1)));
		AdHelper.ShowAd(1, item("applovin", 0, "x", "unknown"));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(), calls("unknown"));
	}

	@Test
	public void aNetworkIsInitialisedOnceWithTheFirstItemsIds() {
		AdHelper.LoadAd(1, "[" + item("tt", 0, "800001", "once-1") + "]");
		assertTrue(Wait.until(() -> count("once-1", 1)));
		// The second item has no app id, yet it still loads, because the network was already
		// initialised with the first item's id.
		AdHelper.LoadAd(1, "[" + item("tt", 0, "", "once-2") + "]");
		assertTrue(Wait.until(() -> count("once-2", 1)));
		assertEquals(Arrays.asList("onLoadSuccess"), calls("once-1"));
		assertEquals(Arrays.asList("onLoadSuccess"), calls("once-2"));
	}

	@Test
	public void rewardedAndPangleAdsSendStartRewardThenCloseAndAreShownOnce() {
		AdHelper.LoadAd(1, "[" + item("admob", 1, "ca-app-1", "rw-admob") + "," + item("tt", 1, "800001", "rw-tt")
				+ "," + item("tt", 0, "800001", "ad-tt") + "]");
		assertTrue(Wait.until(() -> count("rw-admob", 1) && count("rw-tt", 1) && count("ad-tt", 1)));
		for (String unit : new String[]{"rw-admob", "rw-tt", "ad-tt"}) {
			AdHelper.ShowAd(1, item(unit.equals("rw-admob") ? "admob" : "tt", unit.startsWith("rw") ? 1 : 0, "", unit));
			assertTrue(Wait.until(() -> count(unit, 4)));
			assertEquals(unit, Arrays.asList("onLoadSuccess", "onStartShow", "onPlaySuccess", "onClose"), calls(unit));
		}
		// A second show of a rewarded ad that was already used fails with onPlayFail and msg
		// "cache error".
		AdHelper.ShowAd(1, item("admob", 1, "", "rw-admob"));
		assertTrue(Wait.until(() -> count("rw-admob", 5)));
		assertEquals("onPlayFail", calls("rw-admob").get(4));
		assertTrue(last("rw-admob").contains("\"msg\":\"cache error\""));
	}

	@Test
	public void aBannerThatFailsOrIsShownBeforeLoadingAnswersWithALoadResult() {
		// A banner item with an empty unit fails to load and answers with onLoadFail and code 1.
		AdHelper.LoadAd(1, "[" + item("admob", 2, "ca-app-1", "") + "]");
		assertTrue(Wait.until(() -> count("", 1)));
		assertEquals(Arrays.asList("onLoadFail"), calls(""));
		assertTrue(last("").contains("\"code\":1"));

		// Showing a banner that was never loaded gets one answer, and no banner is shown.
		AdHelper.ShowAd(1, item("facebook", 2, "100001", "fb-early"));
		assertTrue(Wait.until(() -> count("fb-early", 1)));
		assertFalse(AdHelper.isBannerShown());
	}
}
