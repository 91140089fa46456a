/*
 * Drives LoginAPI's login picker dialog under Robolectric and checks which results reach the
 * game's callback. show() registers a listener that records each result as "status platform id" in
 * results, so the tests compare the whole list as one string. The google.account system property
 * decides the outcome of Google's sign-in screen when UnityHost.runStartedActivities runs what the
 * picker started. While the property is unset the screen acts as a cancel; a value signs in with
 * that id.
 */
package com.games.gp.sdks.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.events.OnActivityResultListener;
import com.games.gp.sdks.login.api.LoginAPI;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.player.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final List<String> results = new ArrayList<String>();

	private void show() {
		// platID is appended as it is, so a result with an empty id ends in a trailing space, as
		// in "[CANCEL NULL ]".
		LoginAPI.show(msg -> results.add(msg.status + " " + msg.mPlat + " " + msg.platID));
	}

	@Test
	public void aGoogleSignInFromThePickerIsRememberedForTheNextAutoLogin() {
		Activity activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		System.clearProperty("google.account");
		show();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, picker.findViewById(R.id.gsdk_login_customlayout).getVisibility());

		// the player cancels Google's screen: nothing is reported and the picker stays for another try
		picker.findViewById(R.id.gsdk_login_google).performClick();
		UnityHost.runStartedActivities(activity);
		assertTrue(results.isEmpty());
		assertTrue(picker.isShowing());

		System.setProperty("google.account", "117001");
		picker.findViewById(R.id.gsdk_login_google).performClick();
		UnityHost.runStartedActivities(activity);
		// The property is cleared right after the sign-in, so the auto-login below can succeed
		// only from the saved account, not from a fresh Google screen.
		System.clearProperty("google.account");
		assertEquals("[SUCCESS Google 117001]", results.toString());
		assertFalse(picker.isShowing());
		assertEquals("117001", LoginAPI.getLastLoginUserId());

		// the next login needs no picker: after a second, the saved one is granted
		show();
		// The saved sign-in is granted after a delay, so the main looper is advanced by 1000 ms
		// before the second result is expected.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("[SUCCESS Google 117001, SUCCESS Google 117001]", results.toString());

		// QuitLogin clears both the SDK's stored user id and Google's last signed-in account.
		LoginAPI.QuitLogin();
		assertEquals("", LoginAPI.getLastLoginUserId());
		assertNull(GoogleSignIn.getLastSignedInAccount(activity));
	}

	@Test
	public void aFailingResultListenerLeavesTheSignInItsResult() {
		Activity activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		// This listener throws on every activity result and sits beside the SDK's own listener, to
		// show that one module failing does not keep the sign-in result from being reported.
		OnActivityResultListener failing = (a, requestCode, resultCode, data) -> {
			throw new IllegalStateException("another module fails");
		};
		LEventsManager.addOnActivityResultListener(failing);
		System.setProperty("google.account", "117001");
		show();
		ShadowDialog.getLatestDialog().findViewById(R.id.gsdk_login_google).performClick();
		UnityHost.runStartedActivities(activity);
		System.clearProperty("google.account");
		// The listener is removed before the assert runs, so a failing assert cannot leave it
		// registered in LEventsManager for later tests.
		LEventsManager.rmOnActivityResultListener(failing);
		assertEquals("[SUCCESS Google 117001]", results.toString());
	}

	@Test
	public void closingThePickerReportsACancel() {
		Robolectric.buildActivity(SDKMainActivity.class).setup();
		show();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Closing reports CANCEL with platform NULL and an empty id, and dismisses the picker.
		picker.findViewById(R.id.gsdk_login_close).performClick();
		assertEquals("[CANCEL NULL ]", results.toString());
		assertFalse(picker.isShowing());
	}
}
