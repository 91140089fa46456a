/*
 * Lists and removes mail through two POST calls, each returning the response text, or "" on any
 * exception.
 */
package com.games.gp.sdks.game.theroad.mail;

import com.games.gp.sdks.game.theroad.param.TheroadUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class MailNet {
	
	/**
	 * 获取邮件列表
	 */
	public static String getMail() {
		JSONObject json = new JSONObject();
		try {
			return GPHttp.postString(TheroadUrlConfig.getUrl_MailGet(), "", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	/**
	 * 删除指定邮件
	 */
	public static String receiveMails(String mailIds) {
		JSONObject json = new JSONObject();
		try {
			// mailIds goes as one string under "mailIds", so the caller decides how several ids
			// are joined; the request goes to the mail/rm URL.
			json.put("mailIds", mailIds);
			return GPHttp.postString(TheroadUrlConfig.getUrl_MailDel(), "", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
