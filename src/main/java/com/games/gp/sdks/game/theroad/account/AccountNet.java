/*
 * Sends account requests to the game server. Each method builds a JSON body, posts it with
 * GPHttp.postString to a URL from TheroadUrlConfig, and returns the response text. It returns ""
 * when any exception is thrown, so an empty result does not tell a failure apart from an empty
 * reply. Only the two login calls pass their body through AloneParams.getBasicParams; the others
 * post the bare JSON.
 */
package com.games.gp.sdks.game.theroad.account;

import android.text.TextUtils;

import com.games.gp.sdks.game.theroad.guest.AccGuestLoginData;
import com.games.gp.sdks.game.theroad.param.TheroadUrlConfig;
import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class AccountNet {

	/**
	 * 第一次登录
	 */
	public static String doLogin(String username) {
		JSONObject json = new JSONObject();
		try {
			// An empty or null username leaves the key out, so the request carries no username
			// field.
			if (!TextUtils.isEmpty(username)) {
				json.put("username", username);
			}
			return GPHttp.postString(TheroadUrlConfig.getUrl_Login1(), "", AloneParams.getBasicParams(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 第二次登录
	 */
	public static String doServerLogin(String username, String serverId) {
		JSONObject json = new JSONObject();
		try {
			if (!TextUtils.isEmpty(username)) {
				json.put("username", username);
			}
			json.put("server_id", serverId);
			// Reads the guest guid persisted by AccGuestLoginData, so a login after guest play
			// also sends that guest id; the field is skipped when none is stored.
			String guid = AccGuestLoginData.Instance().getGuid();
			if(!TextUtils.isEmpty(guid)) {
				json.put("guest_uid", guid);
			}
			return GPHttp.postString(TheroadUrlConfig.getUrl_Login2(), "", AloneParams.getBasicParams(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 心跳
	 */
	public static String doHeart() {
		JSONObject json = new JSONObject();
		try {
			return GPHttp.postString(TheroadUrlConfig.getUrl_Heart(), "", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 修改昵称
	 */
	public static String updateNickname(String nickname) {
		JSONObject json = new JSONObject();
		try {
			json.put("nickname", nickname);
			return GPHttp.postString(TheroadUrlConfig.getUrl_UpdataNickName(), "", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 修改昵称
	 */
	public static String updateNickName(String nickname) {
		// Posts to the api/user/changeNickname path, whereas updateNickname uses
		// user/updateNickname; TheroadGameUser.updateUserInfo calls this one.
		JSONObject json = new JSONObject();
		try {
			json.put("nickname", nickname);
			return GPHttp.postString(TheroadUrlConfig.getUrl_ChangeNickName(), "", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
}
