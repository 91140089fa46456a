/*
 * Tests the notices shown at game start. loadNetData takes the server's notices as JSON,
 * showInitAd shows the ones that fit the player in a GameAdNewDialog, and the notices still to
 * show are saved in shared preferences. Each test starts a local game server, a fresh activity and
 * a player who has paid nothing. restart clears the GameAdBiz singleton so that the next
 * getInstance reads notices back from storage. end restores the default user and a total price of
 * 0 so that later tests are not affected.
 */
package com.games.gp.sdks.user.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.ui.Screens;
import com.games.gp.sdks.ui.notice.GameAdNewDialog;
import com.games.gp.sdks.user.SDKCallbacks;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.internal.DefGameUser;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GameAdBizTest {
	private static final String IMG = "https://gameh5us.gamesvc.example/img/";
	private SDKMainActivity activity;

	@Before
	public void start() throws Exception {
		gameserver.GameServer.start();
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		SDKCallbacks.mInf = Screens.callbacksTo("SDKObject");
		// a player who registered a minute ago
		GlobalHelper.setGameUser(new DefGameUser() {
			@Override
			public long getRegTime() {
				return System.currentTimeMillis() / 1000 - 60;
			}
		});
		GlobalHelper.totalPrice = 0;
		restart();
	}

	@After
	public void end() {
		GlobalHelper.setGameUser(new DefGameUser());
		GlobalHelper.totalPrice = 0;
	}

	/** A new start of the game: the notices are read back from storage. */
	private void restart() throws Exception {
		Field instance = GameAdBiz.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static String notice(int id, int pay, int payTime) {
		// Builds one notice in the server's JSON form: for example, notice(2, 500, 0) gives
		// {"id":2,"image":"…/n2.png","pay":500,"payTime":0}.
		return "{\"id\":" + id + ",\"image\":\"" + IMG + "n" + id + ".png\",\"pay\":" + pay + ",\"payTime\":" + payTime + "}";
	}

	/** The notices shown now: the one on screen, the panel's parts and a dot per notice. */
	private RelativeLayout shown() {
		Dialog dialog = Screens.top();
		assertTrue(dialog instanceof GameAdNewDialog && dialog.isShowing());
		// The panel is the parent of the dialog's first ImageView. The tests read child 0 as the
		// picture, child 1 as the control that advances or closes, and child 2 as the row of dots.
		return (RelativeLayout) Screens.find(dialog, ImageView.class).getParent();
	}

	private static int notices(RelativeLayout panel) {
		// A row with no dots is counted as one notice: 2 dots give 2, and 0 dots give 1.
		return Math.max(1, ((LinearLayout) panel.getChildAt(2)).getChildCount());
	}

	@Test
	public void aNoticeAppearsForAPlayerItFitsAndNotForOneItDoesnt() throws Exception {
		GameAdBiz ads = GameAdBiz.getInstance(activity);
		ads.loadNetData(new JSONArray("[" + notice(1, 0, 0) + "," + notice(2, 500, 0) + "," + notice(3, -1, 0) + ","
				+ notice(4, 0, 3) + "]"));
		ads.showInitAd();
		RelativeLayout panel = shown();
		// Of the four notices loaded, the test expects exactly two to be shown to this player.
		assertEquals(2, notices(panel));
		ImageView picture = (ImageView) panel.getChildAt(0);
		assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		// Two clicks on child 1 are expected to step past both notices and close the dialog.
		shown().getChildAt(1).performClick();
		shown().getChildAt(1).performClick();
		assertFalse(Screens.top().isShowing());

		Dialog before = Screens.top();
		ads.loadNetData(new JSONArray("[" + notice(2, 500, 0) + "," + notice(4, 0, 3) + "]"));
		ads.showInitAd();
		// The identity check shows that showInitAd opens no dialog for this list while nothing has
		// been paid.
		assertTrue(Screens.top() == before);

		// With 600 paid, the same list is expected to show exactly one notice.
		GlobalHelper.totalPrice = 600;
		ads.showInitAd();
		assertNotSame(before, Screens.top());
		assertEquals(1, notices(shown()));
	}

	@Test
	public void aClosedNoticeIsNotShownAgainButOneCutShortIs() throws Exception {
		GameAdBiz.getInstance(activity).loadNetData(new JSONArray("[" + notice(1, 0, 0) + "," + notice(3, 0, 0) + "]"));
		GameAdBiz.getInstance(activity).showInitAd();
		shown().getChildAt(1).performClick();
		// The first notice is stepped past with child 1 and the second is cut short with Back.
		// Only notice 3, the one cut short, is expected to remain stored.
		Screens.top().onBackPressed();
		assertFalse(Screens.top().isShowing());
		// The stored form adds an empty url after image. The replace undoes the escaped slashes
		// (\/) in the stored JSON before comparing.
		assertEquals("[" + notice(3, 0, 0).replace("png\"", "png\",\"url\":\"\"") + "]",
				activity.getSharedPreferences("init_ad_file", 0).getString("init_ad", "").replace("\\/", "/"));

		restart();
		GameAdBiz.getInstance(activity).showInitAd();
		// After a restart, the stored notice 3 is shown again with nothing loaded from the server.
		assertEquals(1, notices(shown()));
	}
}
