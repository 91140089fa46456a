/*
 * Fallback IUser where every method does nothing or returns a fixed value: false for each boolean
 * query, zero unread mails, null from the config, mail, URL and rank strings, and an empty string
 * only from getCDKey. doInit never invokes the listener it is given. Callers that receive this
 * object must accept null from every String method except getCDKey.
 */
package com.games.gp.sdks.utils.internal;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.inf.SDKCallbackInf;

public class DefUser implements IUser {

	@Override
	public boolean userLogin() {
		return false;
	}

	@Override
	public boolean forceLogin() {
		return false;
	}

	@Override
	public void getAdPage() {

	}

	@Override
	public boolean getActivityPage() {
		return false;
	}

	@Override
	public void showMailDialog(Action<Boolean> action) {
	}

	@Override
	public int getNeverReadMailNum() {
		return 0;
	}

	@Override
	public void activityPage(String actid, String param) {

	}

	@Override
	public String getParamConfig() {
		return null;
	}


	@Override
	public boolean forceParamConfig() {
		return false;
	}

	@Override
	public String getMailList() {
		return null;
	}

	@Override
	public String delMail(String mailId) {
		return null;
	}

	@Override
	public void doInit(SDKCallbackInf listener) {

	}

	@Override
	public String getAdUrl() {
		return null;
	}


	@Override
	public boolean forceOrder() {
		return false;
	}

	@Override
	public String getOrderUrl() {
		return null;
	}

	@Override
	public boolean forcePayCheck() {
		return false;
	}

	@Override
	public String getPayCheckUrl() {
		return null;
	}

	@Override
	public String getRanksData() {
		return null;
	}

	@Override
	public String uploadRankScore(int score) {
		return null;
	}

	@Override
	public String uploadUserRankData() {
		return null;
	}

	@Override
	public String getCDKey(String activityId, boolean notify) {
		return "";
	}
}
