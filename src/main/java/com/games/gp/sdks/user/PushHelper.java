/*
 * Posts local notifications, either now or at a later time, and cancels them. Each push is keyed
 * by its action: id(action) gives both the notification id and the PendingIntent request code. So
 * a later push with the same action replaces the earlier one, and delPush finds it by the same
 * string. Delayed pushes go through AlarmManager to Receiver, which calls show when the alarm
 * fires.
 */
package com.games.gp.sdks.user;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.games.gp.sdks.analysis.firebase.NotifactionReceiver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

/**
 * Local notifications. A push is known by its action; a tap opens the game with the action and
 * the extra text.
 */
public class PushHelper {
	/**
	 * Used as both the channel id and the channel name. From Android 8.0 on, every notification
	 * needs a channel.
	 */
	private static final String CHANNEL = "game_push";

	public static void sendPush(String title, String content, String cover, String action, String extraTxt) {
		// Uses the current activity as the context. extraTxt travels on the tap intent.
		show(GlobalHelper.getmCurrentActivity(), title, content, action, extraTxt);
	}

	public static void sendPushDelay(int mSec, String title, String content, String cover, String action) {
		Context context = GlobalHelper.getmCurrentActivity();
		Intent intent = new Intent(context, Receiver.class)
				.putExtra("title", title).putExtra("content", content).putExtra("action", action);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// mSec is milliseconds from now in wall-clock time, and RTC_WAKEUP wakes the device. A
		// second delayed push with the same action replaces this alarm, because its PendingIntent
		// matches.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + mSec, pending(context, intent, action));
	}

	public static void delPush(String pushId, String ObjectName, String funName) {
		Context context = GlobalHelper.getmCurrentActivity();
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// PendingIntent matching ignores extras, so this bare intent finds the alarm set by
		// sendPushDelay when pushId equals that push's action. The notification posted with the
		// same id is removed next, and Unity is then told with "1".
		alarm.cancel(pending(context, new Intent(context, Receiver.class), pushId));
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id(pushId));
		UnityHelper.UnitySendMessage(ObjectName, funName, "1");
	}

	private static int id(String action) {
		// null maps to 0 and any other string to its hashCode, so two actions with equal hash
		// codes share one id.
		return action == null ? 0 : action.hashCode();
	}

	private static PendingIntent pending(Context context, Intent intent, String action) {
		// FLAG_IMMUTABLE sets the mutability that Android 12 and later require.
		// FLAG_UPDATE_CURRENT puts the new extras on an existing match.
		return PendingIntent.getBroadcast(context, id(action), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	static void show(Context context, String title, String content, String action, String extraTxt) {
		Intent open = new Intent(context, NotifactionReceiver.class)
				.putExtra("action", action).putExtra("extra", extraTxt == null ? "" : extraTxt)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent tap = PendingIntent.getActivity(context, id(action), open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists does nothing, so this can run on every push.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
		}
		// A result of 0 or less falls back to the mipmap named "icon".
		int icon = Utils.getId(context, "iconpush", "mipmap");
		Notification notification = new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(icon > 0 ? icon : Utils.getId(context, "icon", "mipmap"))
				.setContentTitle(title).setContentText(content)
				.setContentIntent(tap).setAutoCancel(true).build();
		// Uses the same id as the tap intent's request code, so a push with the same action
		// replaces both.
		manager.notify(id(action), notification);
	}

	/** Shows a delayed push when its time comes. */
	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			show(context, intent.getStringExtra("title"), intent.getStringExtra("content"),
					intent.getStringExtra("action"), "");
		}
	}
}
