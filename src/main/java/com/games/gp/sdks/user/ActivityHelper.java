/*
 * Static setters that write what the game reports about the player into the shared
 * Global.activityData, where the activity pages and notices look for it.
 */
package com.games.gp.sdks.user;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.utils.GlobalHelper;

/**
 * The player data the game hands over for the activity pages and notices.
 */
public class ActivityHelper {
	public static void setPlayerData(String jsondata) {
		Global.activityData.setData(jsondata);
	}

	public static void setPlayerDayCharge(int price) {
		Global.activityData.setDayCharge(price);
	}

	public static void setPlayerDropCount(String jsondata) {
		Global.activityData.setDropCount(jsondata);
	}

	public static void setPlayerLevel(int level) {
		Global.activityData.setLevel(level);
	}

	public static void setPlayerScore(int score) {
		Global.activityData.setScore(score);
	}

	public static void setPlayerTotalPrice(int price) {
		Global.activityData.setTotalPrice(price);
		// The total price is also written to GlobalHelper.totalPrice, so both copies are updated
		// in this one call.
		GlobalHelper.totalPrice = price;
	}
}
