package com.google.ads.consent;

import android.content.Context;

/** Stand-in for Google's Consent SDK: keeps the consent status the app sets. */
public class ConsentInformation {
	private static ConsentInformation instance;

	public ConsentStatus status;

	public static synchronized ConsentInformation getInstance(Context context) {
		if (instance == null) {
			instance = new ConsentInformation();
		}
		return instance;
	}

	public void setConsentStatus(ConsentStatus status) {
		this.status = status;
	}
}
