/*
 * Tests app log reporting against a local GameServer that records each request by path and can be
 * seeded with behaviour such as failures. Setup starts the server and seeds a failure count of 1
 * for the events path. It resets AppLog's static send state and launches the main activity, which
 * sends the install report. Tests then wait for events posts through events() and inspect their
 * JSON bodies, or read the on-disk cache of unsent logs.
 */
package com.games.gp.sdks.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
	private static final String PATH = "/events/addEvents";
	private GameServer server;
	private Activity activity;

	@Before
	public void start() throws Exception {
		server = GameServer.start();
		server.seed(new JSONObject("{\"log_fails\":{\"" + PATH + "\":1}}"));
		// isSending and retryTime are static, so they outlive a test. Reflection puts them back to
		// false and 0, and each field's type decides which reset applies.
		for (String name : new String[]{"isSending", "retryTime"}) { // a new process
			java.lang.reflect.Field f = AppLog.class.getDeclaredField(name);
			f.setAccessible(true);
			Object v = f.get(null);
			if (v instanceof java.util.concurrent.atomic.AtomicBoolean) ((java.util.concurrent.atomic.AtomicBoolean) v).set(false);
			else ((java.util.concurrent.atomic.AtomicInteger) v).set(0);
		}
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
	}

	private List<GameServer.Request> events(int n) {
		// Waits for at least n posts and returns all of them, which may be more than n.
		assertTrue(Wait.until(() -> server.requests(PATH).size() >= n));
		return server.requests(PATH);
	}

	@Test
	public void theInstallReportIsSentAtStartUntilItSucceeds() throws Exception {
		// Waiting until the stored retryTimes reads 6 lets the install sending settle before its
		// first request body is read.
		assertTrue(Wait.until(() -> DataCenter.GetIntFromSp("retryTimes", 0) == 6));
		JSONObject body = server.requests("/tracking/install").get(0).body;
		assertEquals("android", body.getString("os"));
		assertEquals("com.galsator.idlegames", body.getString("package_name"));
		assertTrue(body.has("install_ts") && body.has("os_version") && body.has("brand") && body.has("online"));
	}

	@Test
	public void eventsGoOnlyWhenSwitchedOn() throws Exception {
		// An empty seed replaces the failure set up in start, so the server does not fail these
		// sends.
		server.seed(new JSONObject("{}"));
		// Only two of the four reports may reach the server: shop is left out of the switch list
		// set next, and _payFail goes while sys_events_send is 0.
		AppLog.reportGameLog("shop", "open");
		GameEventsSwichManager.setEventSwitchs(new JSONArray("[\"level\"]"));
		AppLog.reportGameLog("level", "start");
		DataCenter.SetIntToSp("sys_events_send", 0);
		AppLog.reportSDKEvents("_payFail", "p1");
		DataCenter.SetIntToSp("sys_events_send", 1);
		AppLog.reportSDKEvents("_paySuccess", "p2");
		List<GameServer.Request> sent = events(2);
		// The pause gives any post that should not happen time to arrive before the count of 2 is
		// checked.
		Thread.sleep(300);
		assertEquals(2, sent.size());
		// A sorted set makes the check independent of the order in which the two posts arrived.
		java.util.Set<String> events = new java.util.TreeSet<String>();
		for (GameServer.Request r : sent) {
			events.add(r.body.getString("event") + " " + r.body.getString("action"));
		}
		assertEquals("[_paySuccess p2, level start]", events.toString());
	}

	@Test
	public void aFailedEventIsKeptAndResentFromTheCache() throws Exception {
		AppLog.reportSDKEvents("_appstore", "1");
		// The cache file holds a JSON object keyed by log id, so a length of 1 means that exactly
		// this failed event was kept.
		File cache = new File(activity.getFilesDir(), "_logs\\5.log");
		assertTrue(Wait.until(() -> cache.exists() && readCache(cache).length() == 1));
		AppLogCache.flushLog(activity);
		// The second post on the path is the resend. Its body carries the cached logs in a datas
		// array, each with an lt value above 0.
		JSONObject resent = events(2).get(1).body.getJSONArray("datas").getJSONObject(0);
		assertEquals("_appstore", resent.getString("event"));
		assertEquals("1", resent.getString("action"));
		assertTrue(resent.getLong("lt") > 0);
		// The cache empties once the resend is accepted.
		assertTrue(Wait.until(() -> readCache(cache).length() == 0));
	}

	@Test
	public void overlappingCacheSendsPostOnceAndTheLaterLogsWait() throws Exception {
		server.seed(new JSONObject("{}"));
		HashMap<String, List<ILog>> logs = new HashMap<>();
		// Both batches go to the events URL, and the second is sent while the first one's post is
		// still under way.
		logs.put(LogUrlConfig.URL_EVENTS_LOG, Collections.<ILog>singletonList(new GameLog("level", "end")));
		GameLog later = new GameLog("level", "start");
		HashMap<String, List<ILog>> more = new HashMap<>();
		more.put(LogUrlConfig.URL_EVENTS_LOG, Collections.<ILog>singletonList(later));
		AppLogReport.sendCacheLogs(logs);
		AppLogReport.sendCacheLogs(more);
		events(1);
		Thread.sleep(300);
		assertEquals(1, server.requests(PATH).size());
		// With only one post after the pause, the later log must have been cached under its log id
		// rather than sent.
		assertTrue(readCache(new File(activity.getFilesDir(), "_logs\\5.log")).has(later.getLogId() + ""));
	}

	/**
	 * Returns an empty object when the file is missing or unreadable, so waits that poll before
	 * the file exists see length 0 instead of throwing.
	 */
	private static JSONObject readCache(File file) {
		try {
			return new JSONObject(FileUtil.readFile(file));
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
