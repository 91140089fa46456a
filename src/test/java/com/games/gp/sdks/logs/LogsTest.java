/*
 * Exercises LogBiz and LogCache against GameServer. Records built with initLog, the set calls and
 * sendLog are queued per log id in LogCache.cache and uploaded to the recharge-log path, where
 * each request's score field holds the batch as JSON. Whether a record goes out at once depends on
 * Constants.arrLogInit, the switch array that setLogInit fills from a reply. batch(n) waits for
 * the n-th upload and parses its batch; queued(id) counts the records still held for a log id.
 */
package com.games.gp.sdks.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.games.gp.sdks.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {
	private static final String PATH = "/bigbear/addRechargeLog";
	/**
	 * Index n-1 is the switch for log id n, as log 7 reads index 6 below; here only log 4's switch
	 * is off.
	 */
	private static final String ALL_ON = "{\"status\":1,\"data\":[1,1,1,0,1,1,1,1]}";
	private GameServer server;
	private final LogBiz biz = LogBiz.getInstance();

	@Before
	public void start() throws Exception {
		server = GameServer.start();
		server.seed(new JSONObject("{}"));
		Robolectric.buildActivity(SDKMainActivity.class).setup();
		// The cache and the switch array are static, so anything left by an earlier test would
		// change the counts; with no switches known, a sent record is only queued.
		LogCache.cache.clear();
		Constants.arrLogInit = null;
	}

	/** The score field of the n-th upload, which carries the batch. */
	private JSONObject batch(int n) throws Exception {
		assertTrue(Wait.until(() -> server.requests(PATH).size() > n));
		return new JSONObject(server.requests(PATH).get(n).body.getString("score"));
	}

	private int queued(int logid) {
		return LogCache.cache.containsKey(logid) ? LogCache.cache.get(logid).length() : 0;
	}

	@Test
	public void aChargeRecordIsUploaded() throws Exception {
		LogCache.setLogInit(ALL_ON);
		biz.initLog(3);
		biz.setChargeId(12);
		biz.setChargeMoney(2.5f);
		biz.setChargeHeroId("h1");
		biz.sendLog(3);
		JSONObject batch = batch(0);
		assertEquals("", server.requests(PATH).get(0).body.getString("token"));
		assertEquals(3, batch.getInt("logid"));
		assertEquals("2", batch.getString("version"));
		JSONObject record = batch.getJSONArray("data").getJSONObject(0);
		assertEquals(12, record.getInt("chargeId"));
		assertEquals(2.5, record.getDouble("money"), 0);
		assertEquals("h1", record.getString("HeroID"));
	}

	@Test
	public void recordsWaitForTheirSwitchAndPagesForTheFlush() throws Exception {
		biz.initLog(7);
		biz.sendLog(7);
		assertEquals(1, queued(7));
		// Index 6, the switch for log 7, is 0 here, so the second record also waits: two are
		// queued.
		LogCache.setLogInit("{\"status\":1,\"data\":[1,1,1,1,1,1,0,1]}");
		biz.sendLog(7);
		assertEquals(2, queued(7));
		// After a reply with status 0 the switch array is still there and index 6 still reads 0.
		LogCache.setLogInit("{\"status\":0}");
		assertEquals(0, Constants.arrLogInit[6]);

		LogCache.setLogInit(ALL_ON);
		biz.initLog(8);
		biz.sendLog(8);
		assertEquals(1, queued(8));
		// flush sends each queued log id in its own upload, so logs 7 and 8 make two requests and
		// both queues empty.
		LogCache.flush();
		assertTrue(Wait.until(() -> server.requests(PATH).size() == 2));
		assertEquals(0, queued(7) + queued(8));
	}

	@Test
	public void anUploadCarriesAtMostFortyRecords() throws Exception {
		biz.initLog(7);
		biz.setClickHeroId("h2");
		// 45 records with ids 0 to 44 are queued while no switches are known; the hero id set once
		// before the loop is carried by each of them.
		for (int i = 0; i < 45; i++) {
			biz.setClickId(i);
			biz.sendLog(7);
		}
		LogCache.setLogInit(ALL_ON);
		LogCache.flush();
		// The first flush takes 40 records, ids 0 to 39, and leaves 5; the second flush sends
		// those, so its fifth record has id 44.
		JSONArray first = batch(0).getJSONArray("data");
		assertEquals(40, first.length());
		assertEquals(39, first.getJSONObject(39).getInt("id"));
		assertEquals("h2", first.getJSONObject(39).getString("HeroID"));
		assertEquals(5, queued(7));
		LogCache.flush();
		assertEquals(44, batch(1).getJSONArray("data").getJSONObject(4).getInt("id"));
	}

	@Test
	public void aFailedUploadIsKeptAndResent() throws Exception {
		LogCache.setLogInit(ALL_ON);
		// The log host is down, so the first send never reaches the server and the record stays
		// queued; log_fails then fails the first upload that does arrive, so only the second flush
		// empties the queue.
		server.seed(new JSONObject("{\"down\":[\"log.gamesvc.example\"],\"log_fails\":{\"" + PATH + "\":1}}"));
		biz.initLog(1);
		biz.setDeathScore(880);
		biz.sendLog(1);
		assertTrue(Wait.until(() -> queued(1) == 1));
		server.down.clear();
		LogCache.flush();
		assertEquals(880, batch(0).getJSONArray("data").getJSONObject(0).getInt("score"));
		assertTrue(Wait.until(() -> queued(1) == 1));
		LogCache.flush();
		assertEquals(880, batch(1).getJSONArray("data").getJSONObject(0).getInt("score"));
		assertTrue(Wait.until(() -> server.requests(PATH).size() == 2));
		// The queue is emptied after the reply is handled, so a short pause lets that finish
		// before the count is checked.
		Thread.sleep(200);
		assertEquals(0, queued(1));
	}

	@Test
	public void aBatchAnsweredWithAnErrorPageIsKept() throws Exception {
		LogCache.setLogInit(ALL_ON);
		// log_pages answers one upload with a page instead of a JSON reply, and the batch stays
		// queued.
		server.seed(new JSONObject("{\"log_pages\":{\"" + PATH + "\":1}}"));
		biz.initLog(1);
		biz.sendLog(1);
		batch(0);
		assertTrue(Wait.until(() -> queued(1) == 1));
	}
}
