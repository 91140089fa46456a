package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig): the stand-in fetches
 * from a local file, so it has no fetch interval to keep.
 */
public class FirebaseRemoteConfigSettings {
	public static class Builder {
		public Builder setMinimumFetchIntervalInSeconds(long seconds) {
			return this;
		}

		public FirebaseRemoteConfigSettings build() {
			return new FirebaseRemoteConfigSettings();
		}
	}
}
