/*
 * Tests UserImpl's SDK-account login against a local GameServer. The first login registers through
 * quickReg and stores a login record, a later start reuses that record, and failures are covered
 * by a retry and by forgetting an unknown account. start() resets the static try count, clears the
 * account, and collects the login and registration callbacks in results through a DefConnect
 * subclass.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.internal.DefConnect;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

/** The SDK account login that UserModule installs at start: registration, records, retries. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {
	private GameServer server;
	private IUser user;
	private final List<String> results = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		server = GameServer.start();
		server.seed(new JSONObject());
		Field tries = UserImpl.class.getDeclaredField("tryLoginTimes");
		tries.setAccessible(true);
		tries.setInt(null, 0); // a new process
		Global.curAccount = null;
		Robolectric.buildActivity(SDKMainActivity.class).setup();
		user = GlobalHelper.getUserImpl();
		GlobalHelper.setConnectImpl(new DefConnect() {
			@Override
			public void onLoginResult(boolean ok) {
				results.add("login " + ok);
			}

			@Override
			public void onRegResult(boolean ok) {
				results.add("reg " + ok);
			}
		});
	}

	@Test
	public void aNewPlayerRegistersLogsInAndIsRemembered() throws Exception {
		// Activity start installs UserImpl as the user implementation returned by GlobalHelper.
		assertTrue(user instanceof UserImpl);
		assertTrue(user.userLogin());
		assertEquals(1, server.requests("/user/quickReg").size());
		String username = server.requests("/user/login").get(0).body.getString("username");
		// A first login reports only the registration result; no separate login callback is
		// recorded.
		assertEquals("[reg true]", results.toString());
		assertEquals(username, new UserBiz(GlobalHelper.getmCurrentActivity()).getLastLoginRecord().username);
		assertEquals(String.valueOf(Global.curAccount.uid), ((UserImpl) user).getUserId());
		// A successful login goes on to fetch the game parameters once.
		assertEquals(1, server.requests("/game/getAllParam").size());

		// the next start logs in with the stored account, counting the login day once
		Global.curAccount = null;
		assertTrue(user.userLogin());
		// The stored record is reused, so registration is still counted once and the login carries
		// the same username.
		assertEquals(1, server.requests("/user/quickReg").size());
		assertEquals(username, server.requests("/user/login").get(1).body.getString("username"));
		assertEquals("1", server.requests("/user/login").get(1).body.getString("loginDays"));
		assertEquals("[reg true, login true]", results.toString());
	}

	@Test
	public void aLoginCalledWithNoActivityLeavesTheNextOneFreeToRun() throws Exception {
		Activity activity = GlobalHelper.getmCurrentActivity();
		GlobalHelper.setCurrentActivity(null);
		// The first call runs while there is no current activity. Across both calls only one
		// registration reaches the server, and the second call is not blocked by the first.
		assertTrue(user.userLogin());
		GlobalHelper.setCurrentActivity(activity);
		assertTrue(user.userLogin());
		assertEquals(1, server.requests("/user/quickReg").size());
	}

	@Test
	public void aFailedLoginCanBeRetriedAndAnUnknownAccountIsForgotten() throws Exception {
		// Marking the API host as down makes the requests fail, so the login returns false and the
		// registration callback reports false.
		server.seed(new JSONObject("{\"down\":[\"api.gamesvc.example\"]}"));
		assertFalse(user.userLogin());
		assertEquals("[reg false]", results.toString());

		server.seed(new JSONObject());
		// With the server answering again, the retry succeeds and a login record is stored.
		assertTrue(user.userLogin());
		UserBiz biz = new UserBiz(GlobalHelper.getmCurrentActivity());
		assertTrue(biz.getLastLoginRecord() != null);

		server.seed(new JSONObject()); // the server no longer knows the account
		assertFalse(user.userLogin());
		// A login rejected for an unknown account also deletes the stored record, so the next
		// start registers anew.
		assertNull(biz.getLastLoginRecord());
	}
}
