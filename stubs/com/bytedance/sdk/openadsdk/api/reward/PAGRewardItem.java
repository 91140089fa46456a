package com.bytedance.sdk.openadsdk.api.reward;

/** Stand-in for Pangle's reward. */
public class PAGRewardItem {
}
