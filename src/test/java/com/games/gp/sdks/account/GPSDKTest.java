/*
 * End-to-end tests of GPSDK as Unity calls it, run against a local GameServer seeded with packs,
 * activities, notices, event switches, CD keys and mail. start() uses reflection to reset the
 * static login flags, the ad-page flag and the mailbox singleton, so each test behaves like a new
 * process. It then calls initAPI and waits until the seeded notice is the top dialog. reply polls
 * UnityPlayer.messages for one object and method and consumes the match, so a test can read
 * several answers to the same pair in sequence.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.games.gp.sdks.applog.GameEventsSwichManager;
import com.games.gp.sdks.ui.NewBrowserDialog;
import com.games.gp.sdks.ui.Screens;
import com.games.gp.sdks.ui.notice.GameAdNewDialog;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.internal.DefGameUser;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

import gameserver.GameServer;

/** GPSDK as Unity calls it, from initAPI on, for a game that uses the SDK's own account. */
@RunWith(RobolectricTestRunner.class)
public class GPSDKTest {
	/**
	 * Seed data: one pack for the pack list, one activity for the activity page, and one notice
	 * for the start dialog. It also holds the "level" event switch, the WELCOME key worth 500
	 * gold, and one mail.
	 */
	private static final String SEED = "{\"packs\":[{\"id\":\"pack_gold\"}],"
			+ "\"activities\":[{\"id\":\"a1\",\"type\":0,\"image\":\"https://gameh5us.gamesvc.example/img/a1.png\",\"title\":\"Event\"}],"
			+ "\"notices\":[{\"id\":1,\"image\":\"https://gameh5us.gamesvc.example/img/n1.png\",\"pay\":0,\"payTime\":0}],"
			+ "\"events\":[\"level\"],\"cdkeys\":{\"WELCOME\":{\"gold\":500}},"
			+ "\"mails\":[{\"id\":\"m1\",\"type\":2,\"value\":\"{}\",\"title\":\"Gift\"}]}";
	private GameServer server;
	private SDKMainActivity activity;

	@Before
	public void start() throws Exception {
		server = GameServer.start();
		server.seed(new JSONObject(SEED));
		// Left over from an earlier test, a true isLoggingIn or a nonzero try count would change
		// or block the login that initAPI starts.
		for (String name : new String[]{"tryLoginTimes", "isLoggingIn"}) { // a new process
			Field f = UserImpl.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, name.equals("isLoggingIn") ? (Object) false : (Object) 0);
		}
		// With the flag false again, initAPI requests the ad page once more, and the notice dialog
		// that start() waits for depends on that request.
		Field adPage = GPSDK.class.getDeclaredField("hasRequestedAdPage");
		adPage.setAccessible(true);
		adPage.set(null, false);
		// Drops the mailbox singleton so the mail state is built fresh for this test's account.
		Field mailbox = com.games.gp.sdks.user.mail.MailBiz.class.getDeclaredField("instance");
		mailbox.setAccessible(true);
		mailbox.set(null, null);
		Global.curAccount = null;
		GlobalHelper.setGameUser(new DefGameUser());
		UnityPlayer.messages.clear();
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		GPSDK.initAPI(activity, true, null, "SDKObject");
		assertTrue(Wait.until(() -> Screens.top() instanceof GameAdNewDialog));
	}

	/** The last message sent to the object and method, waiting for it. */
	private String reply(String object, String method) {
		// A one-element array lets the polling lambda store its match. A later match overwrites an
		// earlier one, so the newest message wins.
		String[][] found = new String[1][];
		assertTrue(object + "." + method, Wait.until(() -> {
			// SDK threads add messages while this loop reads the list, so the read holds the
			// list's lock.
			synchronized (UnityPlayer.messages) {
				for (String[] m : UnityPlayer.messages) {
					if (m[0].equals(object) && m[1].equals(method)) {
						found[0] = m;
					}
				}
			}
			return found[0] != null;
		}));
		// Removing the consumed message makes a second reply for the same pair wait for a new
		// answer, as with the two OnNick calls below.
		UnityPlayer.messages.remove(found[0]);
		return found[0][2];
	}

	@Test
	public void initLogsInThenHandsOverThePackListNoticeAndSwitches() throws Exception {
		assertEquals("{\"status\":1,\"data\":[{\"id\":\"pack_gold\"}]}", reply("SDKObject", "onGotPackListData"));
		// One quickReg and one login show that the new account was registered once and then logged
		// in.
		assertEquals(1, server.requests("/user/quickReg").size());
		assertEquals(1, server.requests("/user/login").size());
		assertTrue(GlobalHelper.ishorizontal);
		assertTrue(GameEventsSwichManager.checkCanUpload("level"));
		assertEquals(String.valueOf(Global.curAccount.uid), GPSDK.getUid());
	}

	@Test
	public void identityCdKeysRanksAndMail() throws Exception {
		GPSDK.updateNickname("Ann", "Obj", "OnNick");
		assertEquals(1, new JSONObject(reply("Obj", "OnNick")).getInt("status"));
		assertEquals("Ann", GPSDK.getNickName());
		// An empty nickname is rejected with status 0 and the stored name stays "Ann".
		GPSDK.updateNickname("", "Obj", "OnNick");
		assertEquals(0, new JSONObject(reply("Obj", "OnNick")).getInt("status"));
		assertEquals("Ann", GPSDK.getNickName());

		GPSDK.getCDKeyWithCallback("WELCOME", "Obj");
		// Without a method argument the CD-key answer goes to OnResult. The data field carries the
		// seeded reward, and the unknown code gets status 0.
		assertEquals(500, new JSONObject(reply("Obj", "OnResult")).getJSONObject("data").getInt("gold"));
		GPSDK.getCDKeyWithCallback("NOPE", "Obj");
		assertEquals(0, new JSONObject(reply("Obj", "OnResult")).getInt("status"));

		// Rank answers go to the SDKLinkUI object. The first rank entry is this player with the
		// uploaded 950.
		GPSDK.uploadRankScoreT(950, "OnUpload");
		reply("SDKLinkUI", "OnUpload");
		GPSDK.getRanksDataT("OnRanks");
		JSONObject first = new JSONObject(reply("SDKLinkUI", "OnRanks")).getJSONArray("data").getJSONObject(0);
		assertEquals(GPSDK.getUid() + " 950", first.getString("uid") + " " + first.getInt("score"));

		GPSDK.getAllMailListT("Obj");
		assertTrue(reply("Obj", "OnResult").contains("\"m1\""));
		// Fetching the mail list also tells SDKObject the unread count, here the one seeded mail.
		assertEquals("1", reply("SDKObject", "onMailCountChanged"));
		assertEquals(1, GPSDK.getNeverReadMailNum());
	}

	@Test
	public void helpAboutPushPlayerDataAndTheActivityPage() throws Exception {
		assertEquals("Tap a building to upgrade it. Coins keep coming in while you are away; open the game to collect them.\n",
				GPSDK.gethelpstr());
		assertEquals("Idle Games, version 1.0. Contact us from the customer service page in the settings.\n",
				GPSDK.getaboutstr());

		GPSDK.sendPush("Gift", "Your gift is waiting", "", "daily_gift", "open=gift");
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the tag's hashCode, which is how delPush finds it again by tag.
		Notification shown = Shadows.shadowOf(nm).getNotification("daily_gift".hashCode());
		assertEquals("Gift", shown.extras.getString(Notification.EXTRA_TITLE));
		GPSDK.delPush("daily_gift", "Obj", "OnDel");
		assertEquals("1", reply("Obj", "OnDel"));
		assertEquals(0, Shadows.shadowOf(nm).size());
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// A delayed push is scheduled as an alarm and is only shown after the alarm fires and the
		// main looper runs.
		GPSDK.sendPushDelay(1000, "Lives", "Lives refilled", "", "lives");
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Lives", Shadows.shadowOf(nm).getNotification("lives".hashCode()).extras.getString(Notification.EXTRA_TITLE));
		GPSDK.sendPushDelay(1000, "Energy", "Energy full", "", "energy");
		// Deleting by tag before the alarm fires also cancels the alarm.
		GPSDK.delPush("energy", "Obj", "OnDel");
		assertEquals(0, alarms.getScheduledAlarms().size());

		GPSDK.setPlayerTotalPrice(600);
		assertEquals(600, GlobalHelper.totalPrice);
		// Fields set through setBasicParams are added to later request bodies, which shows here as
		// vip in the first getCDKey request this test's server received.
		GPSDK.setBasicParams("{\"vip\":\"2\"}");
		GPSDK.getCDKeyWithCallback("WELCOME", "Obj");
		reply("Obj", "OnResult");
		assertEquals("2", server.requests("/bigbear/getCDKey").get(0).body.getString("vip"));

		// Opening the activity page shows NewBrowserDialog. Its url carries the seeded activity id
		// and the current uid as query parameters.
		assertTrue(GPSDK.getActivityPage());
		assertTrue(Wait.until(() -> Screens.top() instanceof NewBrowserDialog));
		String page = Shadows.shadowOf(Screens.shownPage(Screens.top())).getLastLoadedUrl();
		assertTrue(page, page.startsWith("https://gameh5us.gamesvc.example/?"));
		assertTrue(page, page.contains("id=a1") && page.contains("uid=" + GPSDK.getUid()));
	}
}
