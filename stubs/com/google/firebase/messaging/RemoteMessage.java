package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase Cloud Messaging message (see FirebaseMessagingService), read from the
 * extras it arrives with: "gcm.notification.title" and "gcm.notification.body" for the
 * notification, "from", "collapse_key", "message_type", "google.message_id", "google.to",
 * "google.sent_time", "google.ttl", and every other extra as the data.
 */
public class RemoteMessage {
	private final Bundle extras;

	public RemoteMessage(Bundle extras) {
		this.extras = extras == null ? new Bundle() : extras;
	}

	public Notification getNotification() {
		if (!extras.containsKey("gcm.notification.title") && !extras.containsKey("gcm.notification.body")) {
			return null;
		}
		return new Notification(extras.getString("gcm.notification.title"), extras.getString("gcm.notification.body"));
	}

	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<String, String>();
		for (String key : extras.keySet()) {
			if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
					&& !key.equals("collapse_key") && !key.equals("message_type")) {
				// Non-string extras are kept here as their text; Firebase's data map leaves them
				// out.
				data.put(key, String.valueOf(extras.get(key)));
			}
		}
		return data;
	}

	public String getFrom() {
		return extras.getString("from");
	}

	public String getCollapseKey() {
		return extras.getString("collapse_key");
	}

	public String getMessageId() {
		return extras.getString("google.message_id");
	}

	public String getMessageType() {
		return extras.getString("message_type");
	}

	public String getTo() {
		return extras.getString("google.to");
	}

	public long getSentTime() {
		// Text that is no number throws here, where Firebase's gives 0; getTtl does the same.
		return Long.parseLong(extras.getString("google.sent_time", "0"));
	}

	public int getTtl() {
		return Integer.parseInt(extras.getString("google.ttl", "0"));
	}

	public static class Notification {
		private final String title;
		private final String body;

		Notification(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}
}
