package com.google.ads.consent;

/** Stand-in for Google's Consent SDK status (the one the SDK sets). */
public enum ConsentStatus {
	PERSONALIZED
}
