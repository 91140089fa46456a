/*
 * Calls from the SDK into the game: rewards and item removal, page jumps, CD keys, the pack list,
 * the mail count, activity data and a generic named method.
 */
package com.games.gp.sdks.inf;

import com.games.gp.sdks.data.ActivityData;

public interface SDKCallbackInf {
	void UseUIMode(int uiMode);

	ActivityData GetActivityNeedData();

	String GetActivityNeedDataJson();

	void commonMethod(String inMethod, String param);

	String getUserData();

	void giveUserReward(String itemjson);

	void jumpPage(String url);

	void onGotCDKey(String cdKey);

	void onGotPackListData(String result);

	void onMailCountChanged(int newCnt);

	void reduceUserItems(String itemjson);
}
