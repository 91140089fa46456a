package com.games.gp.sdks.account;

import com.games.gp.sdks.data.ActivityData;

/**
 * The signed-in SDK account and the player data handed to the activity pages.
 */
public class Global {
	public static User curAccount = null;
	public static long regTime = 0;
	public static long curTime = 0;
	public static String activityList = "";
	public static ActivityData activityData = new ActivityData();
}
