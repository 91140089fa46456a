/*
 * Drives the in-game mailbox under Robolectric. Six mails are handed to MailBiz: types 2, 3, 4, 5
 * and 9, plus a type-3 mail with an empty value. Each test opens a mail from the mailbox list,
 * presses the detail button and checks what reaches Unity, which intents start and which toasts
 * appear. Before each test the MailBiz singleton is reset by reflection and SDKCallbacks is
 * pointed at "SDKObject", so unread counts and mail order start over. The first test shows that a
 * claim survives that reset.
 */
package com.games.gp.sdks.user.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.ui.NewBrowserDialog;
import com.games.gp.sdks.ui.Screens;
import com.games.gp.sdks.ui.mail.MailDetailDialog;
import com.games.gp.sdks.ui.mail.MailDialog;
import com.games.gp.sdks.user.SDKCallbacks;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MailBizTest {
	/**
	 * Tests expect each type to use its value differently: reward JSON text for 2, a page URL for
	 * 3 and 4, and a store package and target package split by ';' for 5. For 9 the value is an
	 * app package.
	 */
	private static final String MAILS = "[{\"id\":\"m1\",\"type\":2,\"value\":\"{\\\"gold\\\":100}\",\"title\":\"Welcome gift\",\"content\":\"100 gold\"},"
			+ "{\"id\":\"m2\",\"type\":3,\"value\":\"https://gameh5us.sdkhost.example/news?uuid=u1\",\"title\":\"News\",\"content\":\"Read\"},"
			+ "{\"id\":\"m3\",\"type\":4,\"value\":\"https://gameh5us.sdkhost.example/event\",\"title\":\"Event\",\"content\":\"Join\"},"
			+ "{\"id\":\"m4\",\"type\":5,\"value\":\"com.android.vending;com.example.other\",\"title\":\"Store\",\"content\":\"Get\"},"
			+ "{\"id\":\"m5\",\"type\":9,\"value\":\"com.example.absent\",\"title\":\"App\",\"content\":\"Open\"},"
			+ "{\"id\":\"m6\",\"type\":3,\"value\":\"\",\"title\":\"Empty\",\"content\":\"\"}]";
	private SDKMainActivity activity;

	@Before
	public void start() throws Exception {
		UnityPlayer.messages.clear();
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		Field instance = MailBiz.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the singleton makes getInstance build a new MailBiz, as a new start of the game
		// would. Without it, the order and read state from the last test would carry over.
		instance.set(null, null);
		// Messages from the SDK are sent to the object SDKObject, which every message check
		// expects as its first element.
		SDKCallbacks.mInf = Screens.callbacksTo("SDKObject");
		MailBiz.getInstance().getMailList(new JSONArray(MAILS));
	}

	private ListView openMailbox() {
		MailBiz.showMailDialog(null);
		Dialog dialog = Screens.top();
		assertTrue(dialog instanceof MailDialog && dialog.isShowing());
		return Screens.find(dialog, ListView.class);
	}

	/** Opens the mail with this id from the mailbox and presses its button. */
	private Button press(String id) {
		ListView list = openMailbox();
		int position = 0;
		// The mail is looked up by id in MailBiz's own list because the order changes: a claimed
		// mail moves to the end. An id that is not in the list runs the index past the end, and
		// get then throws.
		while (!id.equals(MailBiz.getInstance().mailList.get(position).id)) {
			position++;
		}
		// The view is null and the row id equals the position. The item click is what opens the
		// mail's detail dialog.
		list.performItemClick(null, position, position);
		Dialog detail = Screens.top();
		assertTrue(detail instanceof MailDetailDialog && detail.isShowing());
		Button button = Screens.find(detail, Button.class);
		button.performClick();
		Screens.top();
		return button;
	}

	private String[] lastMessage() {
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	@Test
	public void mailboxShowsTheMailsAndARewardMailGivesItsRewardAndLowersTheUnreadCount() throws Exception {
		// All six mails start unread.
		assertEquals(6, MailBiz.getInstance().getNeverReadMailNum());
		ListView list = openMailbox();
		assertEquals(6, list.getAdapter().getCount());
		// A row shows the title and the content on two lines.
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals("Welcome gift\n100 gold", row.getText().toString());

		assertEquals("Claim", press("m1").getText().toString());
		assertArrayEquals(new String[]{"SDKObject", "giveUserReward", "{\"gold\":100}"}, UnityPlayer.messages.get(0));
		// The reward is the first message sent, and the new unread count of 5 is the last.
		assertArrayEquals(new String[]{"SDKObject", "onMailCountChanged", "5"}, lastMessage());
		assertEquals(5, MailBiz.getInstance().getNeverReadMailNum());
		assertTrue(Screens.top() instanceof MailDialog);
		// After being claimed, m1 has moved from index 0 to the last of the six places.
		assertEquals("m1", MailBiz.getInstance().mailList.get(5).id);

		// A second claim only shows a toast, so the reward message count stays at one.
		press("m1");
		assertEquals("Reward already claimed", ShadowToast.getTextOfLatestToast());
		assertEquals(1, UnityPlayer.messages.stream().filter(m -> "giveUserReward".equals(m[1])).count());
		// a new start reads the claim back from the saved mails
		start();
		press("m1");
		// start() cleared the message record, so the absence of giveUserReward here means the
		// stored claim was read back.
		assertTrue(UnityPlayer.messages.stream().noneMatch(m -> "giveUserReward".equals(m[1])));
	}

	@Test
	public void eachMailTypeActsOnTap() {
		press("m2");
		// The type-3 mail with a URL starts a VIEW intent, with a uid added to its query.
		Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString(), browser.getDataString().startsWith("https://gameh5us.sdkhost.example/news?"));
		assertTrue(browser.getDataString(), browser.getDataString().contains("&uid="));

		press("m3");
		Dialog page = null;
		// The shown-dialog list can still hold dismissed dialogs, so the loop keeps the last
		// NewBrowserDialog that is still showing, which is the one the type-4 mail opened.
		for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (dialog instanceof NewBrowserDialog && dialog.isShowing()) {
				page = dialog;
			}
		}
		String url = Shadows.shadowOf(Screens.shownPage(page)).getLastLoadedUrl();
		// A type-4 page is expected to carry isScore=2 in its URL.
		assertTrue(url, url.startsWith("https://gameh5us.sdkhost.example/event?") && url.contains("isScore=2"));

		// Once a package named com.android.vending is installed, the store mail opens a market
		// link for the part of the value after ';'.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		Shadows.shadowOf(activity.getPackageManager()).installPackage(store);
		press("m4");
		assertEquals("market://details?id=com.example.other", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

		press("m5");
		assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
		press("m6");
		assertEquals("The page is not available", ShadowToast.getTextOfLatestToast());
		// Each of the five pressed mails counts as read, which leaves only m1 unread (6 − 5 = 1).
		assertEquals(1, MailBiz.getInstance().getNeverReadMailNum());
	}

	@Test
	public void aStoreMailWithNoStorePageShowsTheFailureToast() throws Exception {
		// Nothing follows the ';', so this store mail has no target package.
		MailBiz.getInstance().getMailList(new JSONArray("[{\"id\":\"m7\",\"type\":5,\"value\":\"com.android.vending;\",\"title\":\"Store\",\"content\":\"Get\"}]"));
		press("m7");
		assertEquals("The store could not be opened", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearedMailsStayGoneWhenTheServerSendsThemAgain() throws Exception {
		// The clear button is the first Button inside the first LinearLayout found from the
		// mailbox's root view.
		Button clear = Screens.find(Screens.find(openMailbox().getRootView(), android.widget.LinearLayout.class), Button.class);
		clear.performClick();
		assertEquals(0, MailBiz.getInstance().getNeverReadMailNum());
		assertArrayEquals(new String[]{"SDKObject", "onMailCountChanged", "0"}, lastMessage());

		// The same six ids sent again are all dropped, which shows that cleared mails are
		// remembered.
		MailBiz.getInstance().getMailList(new JSONArray(MAILS));
		assertEquals(0, MailBiz.getInstance().mailList.size());
		assertFalse(openMailbox().getAdapter().getCount() > 0);
	}
}
