package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Play services' advertising id (Play services can't be had here): the device's id is
 * a random one made once and kept on this device.
 */
public class AdvertisingIdClient {
	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		SharedPreferences sp = context.getSharedPreferences("com.google.android.gms.ads.identifier", 0);
		String id = sp.getString("adid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("adid", id).commit();
		}
		return new Info(id);
	}

	public static class Info {
		private final String id;

		public Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
