/*
 * Robolectric tests of the launch activity and the permission path to Unity. Each test builds
 * SDKMainActivity afresh, asks PermissionAPI for a permission, and then answers the request
 * through answer, which goes the way the system delivers results. The test then checks the last
 * entry recorded in UnityPlayer.messages. Permission code 2 maps to CAMERA, and the single
 * permission answer is "1" for granted or "0" for denied.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import com.games.gp.sdks.account.PermissionAPI;
import com.games.gp.sdks.events.GEvents;
import com.games.gp.sdks.events.GEventsDispatcher;
import com.games.gp.sdks.utils.GlobalHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private SDKMainActivity activity;

	@Before
	public void start() {
		// UnityPlayer.messages is static, so without clearing it lastMessage could return an entry
		// left by an earlier test.
		UnityPlayer.messages.clear();
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
	}

	/** Android's answer to the last permission request, delivered the way the system delivers it. */
	private void answer(int result) {
		// Builds a result array as long as the requested permission list, filled with one value.
		// For example, a CAMERA request answered with PERMISSION_GRANTED gives {0}.
		ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(results, result);
		android.content.Intent data = new android.content.Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
		// Routes the answer through the activity's internal result dispatch under the request key
		// Android itself uses, so the activity's permission callback runs as it would on a device.
		Shadows.shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
				request.requestCode, android.app.Activity.RESULT_OK, data);
	}

	private String[] lastMessage() {
		// Throws if no message was sent, which fails the test instead of letting it pass on a
		// stale value.
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	@Test
	public void launchSetsUpTheSdkAndAPermissionAnswerReachesUnity() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppsFlyerApplication);
		assertSame(activity, GlobalHelper.getmCurrentActivity());
		// Status 2 before any request; after the grant below, the same query gives 3.
		assertEquals(2, PermissionAPI.getPermissionStatus(2));

		PermissionAPI.reqPermission(2, "Obj", "OnPerm");
		assertArrayEquals(new String[]{Manifest.permission.CAMERA},
				Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		answer(PackageManager.PERMISSION_GRANTED);
		assertArrayEquals(new String[]{"Obj", "OnPerm", "1"}, lastMessage());
		assertEquals(3, PermissionAPI.getPermissionStatus(2));
	}

	@Test
	public void anAnswerStillReachesUnityWhenAnEarlierListenerRemovesItself() {
		// The listener unregisters itself while the event is being dispatched. The permission
		// answer that follows must still be delivered to the SDK's own listener and reach Unity.
		GEventsDispatcher.registerEvents("GGameActivity_EVENT", new GEvents() {
			public void onEvent(String action, JSONObject data) {
				GEventsDispatcher.removeEvents("GGameActivity_EVENT", this);
			}
		});
		PermissionAPI.reqPermission(2, "Obj", "OnPerm");
		answer(PackageManager.PERMISSION_GRANTED);
		assertArrayEquals(new String[]{"Obj", "OnPerm", "1"}, lastMessage());
	}

	@Test
	public void deniedAndBatchAnswers() {
		PermissionAPI.reqPermission(1, "Obj", "OnPerm");
		answer(PackageManager.PERMISSION_DENIED);
		assertArrayEquals(new String[]{"Obj", "OnPerm", "0"}, lastMessage());

		PermissionAPI.requestPermissions(new String[]{Manifest.permission.CAMERA}, "Obj", "OnPerms");
		answer(PackageManager.PERMISSION_GRANTED);
		// A batch request is answered with one JSON object that maps each permission name to 1 or
		// 0.
		assertArrayEquals(new String[]{"Obj", "OnPerms", "{\"android.permission.CAMERA\":1}"}, lastMessage());

		// Once the app already holds the permission, reqPermission answers at once with "1" and
		// makes no system request, so no answer() call is needed.
		Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		PermissionAPI.reqPermission(2, "Obj", "OnPerm");
		assertArrayEquals(new String[]{"Obj", "OnPerm", "1"}, lastMessage());
	}
}
