/*
 * Holds the referrer and times given to its constructor, where the Play library's class reads them
 * from the Bundle the Play Store's service returns.
 */
package com.android.installreferrer.api;

/** Stand-in for the Play Store's install referrer answer (see InstallReferrerClient). */
public class ReferrerDetails {
	private final String referrer;
	private final long clickSeconds;
	private final long installSeconds;

	ReferrerDetails(String referrer, long clickSeconds, long installSeconds) {
		this.referrer = referrer;
		this.clickSeconds = clickSeconds;
		this.installSeconds = installSeconds;
	}

	public String getInstallReferrer() {
		return referrer;
	}

	public long getReferrerClickTimestampSeconds() {
		return clickSeconds;
	}

	public long getInstallBeginTimestampSeconds() {
		return installSeconds;
	}
}
