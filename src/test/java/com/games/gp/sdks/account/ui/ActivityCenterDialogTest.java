/*
 * Feeds two activities to ActivityCenterBiz and shows ActivityCenterDialog with them. The test
 * checks that each activity becomes a row with an image and text, and that tapping a row calls the
 * user implementation's activityPage with Global.activityList and that row's id.
 */
package com.games.gp.sdks.account.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.biz.ActivityCenterBiz;
import com.games.gp.sdks.ui.Screens;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.internal.DefUser;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityCenterDialogTest {
	@After
	public void end() {
		// GlobalHelper holds the user implementation statically, so the recording subclass is
		// replaced here to keep it out of later tests.
		GlobalHelper.setUserImpl(new DefUser());
	}

	@Test
	public void activityCenterListsTheActivitiesAndATapOpensOne() throws Exception {
		gameserver.GameServer.start();
		SDKMainActivity activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		// Lets the anonymous DefUser record the arguments of activityPage.
		final String[] opened = new String[2];
		GlobalHelper.setUserImpl(new DefUser() {
			@Override
			public void activityPage(String data, String id) {
				opened[0] = data;
				opened[1] = id;
			}
		});
		// This string is passed unchanged as activityPage's data argument.
		Global.activityList = "{\"level\":3}";
		ActivityCenterBiz.getInstance().getActData(new JSONArray("["
				+ "{\"id\":\"a1\",\"type\":0,\"image\":\"https://gameh5us.gamesvc.example/img/a1.png\",\"title\":\"Weekend event\",\"content\":\"Double coins\"},"
				+ "{\"id\":\"a2\",\"type\":1,\"image\":\"https://gameh5us.gamesvc.example/img/a2.png\",\"title\":\"Login gift\",\"content\":\"Every day\"}]"));

		new ActivityCenterDialog(activity, ActivityCenterBiz.getInstance().activityCenters).show();
		Dialog dialog = Screens.top();
		assertTrue(dialog.isShowing());
		// The ScrollView's single child holds one row per activity, in list order.
		LinearLayout rows = (LinearLayout) Screens.find(dialog, ScrollView.class).getChildAt(0);
		assertEquals(2, rows.getChildCount());
		LinearLayout second = (LinearLayout) rows.getChildAt(1);
		assertTrue(second.getChildAt(0) instanceof ImageView);
		// A row's text is the title and the content joined by a newline.
		assertEquals("Login gift\nEvery day", ((TextView) second.getChildAt(1)).getText().toString());

		second.performClick();
		// Tapping the second row passes its own id, a2, not the first row's.
		assertArrayEquals(new String[]{"{\"level\":3}", "a2"}, opened);
	}
}
