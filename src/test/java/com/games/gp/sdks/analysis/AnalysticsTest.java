/*
 * Checks that the analytics layer passes game events on to Firebase Analytics, Crashlytics and
 * AppsFlyer, and each test reads back what those libraries recorded. Setup launches the SDK's main
 * activity and drains the main looper. It then empties the Firebase event list, so each test
 * counts only its own events. Each recorded Firebase event is an array: element 0 is the event
 * name and element 1 is its Bundle of parameters.
 */
package com.games.gp.sdks.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.games.gp.sdks.AppsFlyerApi;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.internal.DefGameUser;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalysticsTest {
	private SDKMainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		// Draining the looper here runs anything queued during start-up before the clear on the
		// next line, so start-up work cannot leak into a test's counts.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		FirebaseAnalytics.events.clear();
	}

	/**
	 * Collects only the event names, in recorded order, so a whole sequence can be compared as one
	 * string such as "[level, add_to_cart, purchase]".
	 */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Object[] e : FirebaseAnalytics.events) {
			names.add((String) e[0]);
		}
		return names;
	}

	@Test
	public void eventsReachFirebaseAnalyticsWithTheirItems() {
		Analystics.Send("level", "start", "l1");
		// The send is awaited rather than checked at once, because the event may be recorded from
		// another thread; assertTrue fails if the wait gives up.
		assertTrue(Wait.until(() -> FirebaseAnalytics.events.size() == 1));
		Bundle level = (Bundle) FirebaseAnalytics.events.get(0)[1];
		assertEquals("start", level.getString("action"));
		// A bundle size of 1 shows that only the action is carried; the third argument, "l1", adds
		// no parameter.
		assertEquals(1, level.size());

		// The item's string fields get converted: index "2" becomes the long quantity 2 in each
		// item bundle, and price "0.99" becomes the purchase event's double value.
		String item = "{\"id\":\"gem_1\",\"name\":\"Gems\",\"price\":\"0.99\",\"index\":\"2\"}";
		Analystics.sendCallCharge("shop", item);
		Analystics.sendChargeSuccess("shop", item);
		// There is no wait here, so both charge events must already be recorded when the calls
		// return.
		assertEquals("[level, add_to_cart, purchase]", names().toString());
		// Indexes 1 and 2 are the add_to_cart and purchase events, and both carry the item in a
		// list under "items".
		for (int i = 1; i < 3; i++) {
			ArrayList<Bundle> items = ((Bundle) FirebaseAnalytics.events.get(i)[1]).getParcelableArrayList("items");
			assertEquals("gem_1", items.get(0).getString("item_id"));
			assertEquals(2, items.get(0).getLong("quantity"));
		}
		assertEquals(0.99, ((Bundle) FirebaseAnalytics.events.get(2)[1]).getDouble("value"), 0);

		// a bad item drops the event; an empty list sends none
		Analystics.sendCallCharge("shop", "{\"id\":\"gem_1\",\"price\":\"x\"}");
		Analystics.sendViewCharges("shop", "[]");
		// 3 is the count left by the level, add_to_cart and purchase events above.
		assertEquals(3, FirebaseAnalytics.events.size());
	}

	@Test
	public void crashMetadataReachesCrashlytics() {
		// Only the key's presence is asserted, since the elapsed game time differs from run to
		// run.
		FirebaseHelper.appendGameTime();
		assertTrue(FirebaseCrashlytics.getInstance().keys.containsKey("game_time_seconds"));

		// The anonymous subclass overrides only getUserId, which is where appendUID reads the id
		// it hands to Crashlytics.
		GlobalHelper.setGameUser(new DefGameUser() {
			@Override
			public String getUserId() {
				return "u42";
			}
		});
		FirebaseHelper.appendUID();
		assertEquals("u42", FirebaseCrashlytics.getInstance().userId);
		// an empty id leaves the last one in place
		GlobalHelper.setGameUser(new DefGameUser());
		FirebaseHelper.appendUID();
		assertEquals("u42", FirebaseCrashlytics.getInstance().userId);
	}

	@Test
	public void appsFlyerStartsWithTheAppAndGetsTheEvents() {
		// The activity launch in setup has already started the AppsFlyer library before this test
		// calls anything.
		assertTrue(AppsFlyerLib.getInstance().started);
		// Start-up events are cleared so that indexes 0 and 1 are the two sends below.
		AppsFlyerLib.getInstance().events.clear();
		AppsFlyerApi.sendPayEvent(0.99, "gem_1", "order_1", "USD", activity);
		AppsFlyerApi.sendLoginEvent(activity);
		// Each AppsFlyer event is recorded as a string: the event name, a space, then its values.
		// The purchase is matched on its name and on the order id, which is sent as af_content_id.
		assertEquals("af_purchase", AppsFlyerLib.getInstance().events.get(0).split(" ")[0]);
		assertTrue(AppsFlyerLib.getInstance().events.get(0).contains("af_content_id=order_1"));
		// A login carries no values, so it is recorded with the text null.
		assertEquals("af_login null", AppsFlyerLib.getInstance().events.get(1));
	}

	@Test
	public void pingReportsItsStatisticsForThisMachine() {
		// The ping target comes from the ping.host property, which is checked first so that the
		// statistics below are for the local machine.
		assertEquals("127.0.0.1", System.getProperty("ping.host"));
		PingUtil.pingServer();
		assertTrue(Wait.until(() -> FirebaseAnalytics.events.size() == 3));
		assertEquals("[Ping_Total, Ping_Avg, Ping_Loss]", names().toString());
		// Against the local host, Ping_Loss must be 0 and Ping_Total positive; the indexes assume
		// events arrive in total, average, loss order.
		assertEquals("0", ((Bundle) FirebaseAnalytics.events.get(2)[1]).getString("action"));
		assertTrue(Integer.parseInt(((Bundle) FirebaseAnalytics.events.get(0)[1]).getString("action")) > 0);
	}
}
