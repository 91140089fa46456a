package com.google.firebase.remoteconfig;

/** Stand-in for one Firebase Remote Config value (see FirebaseRemoteConfig). */
public interface FirebaseRemoteConfigValue {
	String asString();
}
