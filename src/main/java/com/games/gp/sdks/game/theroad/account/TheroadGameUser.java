/*
 * Answers the SDK's user queries from either the guest data or the account data, depending on
 * whether AccGuestLoginData reports a guest login. With no stored status that check is false, so
 * the account data is used.
 */
package com.games.gp.sdks.game.theroad.account;

import com.games.gp.sdks.game.theroad.guest.AccGuestLoginData;
import com.games.gp.sdks.inf.IGameUser;

public class TheroadGameUser implements IGameUser {

	@Override
	public String getNickName() {
		if(AccGuestLoginData.Instance().getGuestLogin()){
			return AccGuestLoginData.Instance().getMnickname();
		}
		return AccUserLoginData.Instance().getMnickname();
	}

	@Override
	public long getRegTime() {
		if(AccGuestLoginData.Instance().getGuestLogin()){
			return AccGuestLoginData.Instance().getMregtime();
		}
		return AccUserLoginData.Instance().getMregtime();
	}

	@Override
	public String getUserId() {
		if(AccGuestLoginData.Instance().getGuestLogin()) {
			return AccGuestLoginData.Instance().getGuid();
		}
		return AccUserLoginData.Instance().getGuid();
	}

	@Override
	public boolean isUseAccount() {
		return true;
	}

	@Override
	public String updateUserInfo(String userId, String nickName) {		
		// Only the nickname is sent; userId is not passed on, and the server's reply string is
		// returned as it is.
		return AccountNet.updateNickName(nickName);
	}

}
