package com.google.android.gms.ads.initialization;

/** Stand-in for AdMob's initialisation status (the SDK's callers only receive it). */
public class InitializationStatus {
}
