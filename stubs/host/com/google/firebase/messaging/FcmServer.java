package com.google.firebase.messaging;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Firebase Cloud Messaging's servers and the phone's notification shade (for the start
 * command and tests): send delivers a message {"title", "body", "data": {...}} to the app's
 * messaging service as FCM does and returns the notification it shows; tapLast taps the last one
 * shown and returns where Android goes.
 */
public class FcmServer {
	private static Notification last;

	/**
	 * Real FCM queues a message on Google's servers and delivers it to the device later, but this
	 * delivers it at once in the same process by starting the app's messaging service directly.
	 * The notification it reports is one the service posted during that call.
	 */
	public static String send(JSONObject message) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
		String service = app.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name;
		intent.setClassName(app, service).putExtra("from", "fcm").putExtra("google.message_id", "0:" + System.nanoTime())
				.putExtra("google.sent_time", "" + System.currentTimeMillis());
		if (message.has("title")) {
			intent.putExtra("gcm.notification.title", message.getString("title"));
		}
		if (message.has("body")) {
			intent.putExtra("gcm.notification.body", message.getString("body"));
		}
		JSONObject data = message.optJSONObject("data");
		for (Iterator<String> keys = data == null ? null : data.keys(); keys != null && keys.hasNext(); ) {
			String key = keys.next();
			intent.putExtra(key, data.getString(key));
		}
		List<Notification> before = Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		Robolectric.buildService(Class.forName(service).asSubclass(Service.class), intent).create().startCommand(0, 1);
		for (Notification n : Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			if (!before.contains(n)) {
				last = n;
				return "notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT);
			}
		}
		return "no notification";
	}

	public static String tapLast() throws Exception {
		Intent tap = Shadows.shadowOf(last.contentIntent).getSavedIntent();
		Activity opened = Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap)
				.setup().get();
		Intent next = Shadows.shadowOf(opened).getNextStartedActivity();
		return next == null ? "the tap went to the running game (" + tap.getExtras() + ")" : "Android starts " + next + " " + next.getExtras();
	}
}
