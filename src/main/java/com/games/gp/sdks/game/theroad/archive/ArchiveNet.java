/*
 * Fetches and uploads game save data. Each method posts a small JSON body to an archive URL from
 * TheroadUrlConfig and returns the response text, or "" if building or sending the request throws.
 * No basic parameters are added here, unlike in the login requests.
 */
package com.games.gp.sdks.game.theroad.archive;

import com.games.gp.sdks.game.theroad.param.TheroadUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class ArchiveNet {

	/**
	 * 获取存档
	 */
	public static String getMyArchive(String archiveType) {
		JSONObject json = new JSONObject();
		try {
			json.put("archive_type", archiveType);
			return GPHttp.postString(TheroadUrlConfig.getUrl_getMyArchive(), "", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取对手存档
	 */
	public static String getRivalArchive(String id, String archiveType) {
		JSONObject json = new JSONObject();
		try {
			// The rival is named by rival_id and the save kind by archive_type, so one request
			// asks for one archive of one player.
			json.put("rival_id", id);
			json.put("archive_type", archiveType);
			return GPHttp.postString(TheroadUrlConfig.getUrl_getRivalArchive(), "", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 上传存档
	 */
	public static String updateArchive(String data) {
		JSONObject json = new JSONObject();
		try {
			// The whole save goes as one string under "data"; any structure inside it is up to the
			// caller.
			json.put("data", data);
			return GPHttp.postString(TheroadUrlConfig.getUrl_UploadArchive(), "", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
