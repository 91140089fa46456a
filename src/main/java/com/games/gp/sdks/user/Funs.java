package com.games.gp.sdks.user;

import android.text.TextUtils;

import com.games.gp.sdks.account.URLConfig;

/**
 * Addresses the game hands over at run time.
 */
public class Funs {
	/**
	 * The activity page's address replaces the default one; the other addresses have no user in
	 * the SDK.
	 */
	public static void fetchGameDyamicData(String adPageUrl, String activityConfig, String couponUrl, String intranetUrl) {
		if (!TextUtils.isEmpty(adPageUrl)) {
			URLConfig.setActivityUrl(adPageUrl);
		}
	}
}
