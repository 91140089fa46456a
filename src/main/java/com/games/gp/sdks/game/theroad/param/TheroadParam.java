/*
 * Adds the current user's guid and server id to a request's JSON. During a guest login both come
 * from the guest data, and otherwise from the account data.
 */
package com.games.gp.sdks.game.theroad.param;

import com.games.gp.sdks.game.theroad.account.AccUserLoginData;
import com.games.gp.sdks.game.theroad.guest.AccGuestLoginData;
import com.games.gp.sdks.inf.IParam;

import org.json.JSONObject;

public class TheroadParam implements IParam {
	@Override
	public void fillParam(JSONObject param) {
		try {
			param.put("guid", AccGuestLoginData.Instance().getGuestLogin()? AccGuestLoginData.Instance().getGuid():AccUserLoginData.Instance().getGuid());
			param.put("server_id", AccGuestLoginData.Instance().getGuestLogin() ? AccGuestLoginData.Instance().getServerID() : AccUserLoginData.Instance().getServerID());
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
}
