package com.unity3d.ads;

/** Stand-in for Unity Ads' show options (none set). */
public class UnityAdsShowOptions {
}
