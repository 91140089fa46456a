package com.games.gp.sdks.account;

import com.games.gp.sdks.data.ActivityData;

/**
 * The game's data the SDK asks for (implemented on the Unity side).
 */
public interface SDKGetterInf {
	ActivityData GetActivityNeedData();

	String GetActivityNeedDataJson();

	String getUserData();
}
