/*
 * The SDK's account services: login, mail, activity pages, param config, orders, pay checks, ranks
 * and CD keys. ParamUtils passes the string from getParamConfig to the connect impl as the pack
 * list.
 */
package com.games.gp.sdks.inf;

public interface IUser {
	boolean userLogin();

	boolean forceLogin();

	void getAdPage();

	boolean getActivityPage();

	void showMailDialog(Action<Boolean> action);

	int getNeverReadMailNum();

	void activityPage(String data, String id);

	String getParamConfig();

	boolean forceParamConfig();

	String getMailList();

	String delMail(String mailId);

	void doInit(SDKCallbackInf listener);

	String getAdUrl();

	boolean forceOrder();

	String getOrderUrl();

	boolean forcePayCheck();

	String getPayCheckUrl();

	String getRanksData();

	String uploadRankScore(int score);

	String uploadUserRankData();

	String getCDKey(String activityId, boolean notify);
}
