/*
 * Checks, under Robolectric, that the SDK's web page dialogs load their URL with extra query
 * parameters appended, and that closing a page dismisses its dialog. Unity is told of the close
 * only when a receiver object and method were given. Each test starts with an empty record of
 * Unity messages and a freshly built SDKMainActivity. closeFromPage makes the page's own close
 * call through the JavaScript object registered as "gpsdk".
 */
package com.games.gp.sdks.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Wait;
import com.games.gp.sdks.ui.web.LTWebView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {
	private SDKMainActivity activity;

	@Before
	public void start() {
		// Messages from an earlier test would otherwise be picked up by the last-message and count
		// checks below.
		UnityPlayer.messages.clear();
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
	}

	/** What a page does when it closes itself. */
	static void closeFromPage(WebView page) {
		((LTWebView) Shadows.shadowOf(page).getJavascriptInterface("gpsdk")).closePage();
		Wait.until(() -> true);
	}

	@Test
	public void pageOpensWithItsParamsAndClosingItTellsUnity() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account_type", "0");
		UIHelper.openWebUrlDialog("https://gameh5us.sdkhost.example/?m=Home&c=Web&a=accountCancellation", params,
				new Bundle(), true, "Obj", "OnClose");
		Dialog dialog = Screens.top();
		assertTrue(dialog instanceof NewBrowserDialog && dialog.isShowing());
		String url = Shadows.shadowOf(Screens.shownPage(dialog)).getLastLoadedUrl();
		// The params map's entry comes right after the given URL's own query, and appid, app_id
		// and api follow it in that order.
		assertTrue(url, url.startsWith("https://gameh5us.sdkhost.example/?m=Home&c=Web&a=accountCancellation"
				+ "&account_type=0&appid=0&app_id=0&api="));
		// The expected URL ends in an empty token parameter.
		assertTrue(url, url.contains("&language=") && url.contains("&width=") && url.endsWith("&token="));

		closeFromPage(Screens.shownPage(dialog));
		assertFalse(dialog.isShowing());
		// A page opened with an object and a method sends them a status of "0" when it closes.
		assertArrayEquals(new String[]{"Obj", "OnClose", "{\"status\":\"0\"}"},
				UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
	}

	@Test
	public void pagesWithoutAReceiverCloseSilently() {
		UIHelper.openPrivacyPage();
		Dialog dialog = Screens.top();
		assertTrue(Shadows.shadowOf(Screens.shownPage(dialog)).getLastLoadedUrl()
				.startsWith("https://gameh5us.sdkhost.example/?m=Home&c=Web&a=privacyPolicy&appid="));
		closeFromPage(Screens.shownPage(dialog));
		assertFalse(dialog.isShowing());

		// This LtWebviewDialog is given the same object and method as the first page, yet the test
		// expects no message to Obj after its Back button closes it.
		Intent intent = new Intent().putExtra(LtWebviewDialog.HOME_PAGE_URL, "https://gameh5us.sdkhost.example/page");
		LtWebviewDialog lt = new LtWebviewDialog(activity, intent, true, "Obj", "OnClose");
		lt.show();
		assertTrue(Shadows.shadowOf(Screens.shownPage(lt)).getLastLoadedUrl().startsWith("https://gameh5us.sdkhost.example/page?appid="));
		Button back = Screens.find(lt, Button.class);
		assertEquals("Back to game", back.getText().toString());
		back.performClick();
		assertFalse(lt.isShowing());
		assertEquals(0, UnityPlayer.messages.stream().filter(m -> "Obj".equals(m[0])).count());
	}
}
