/*
 * Static wrappers that post PVP requests through GPHttp.postString to URLs taken from
 * TheroadUrlConfig and return the raw response text. Each method builds a JSONObject of form
 * fields (empty for the three lookups) and passes "" as the second argument. On any exception the
 * stack trace is printed and "" is returned, so an empty result means either a failed call or an
 * empty reply. No state is kept between calls.
 */
package com.games.gp.sdks.game.theroad.pvp;

import com.games.gp.sdks.game.theroad.param.TheroadUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class PvpNet {

	///////////// <<< 找竞技对手
	public static String findRivals() {
		JSONObject params = new JSONObject();
		try {
			String ret = GPHttp.postString(TheroadUrlConfig.getUrl_PVPFINDRIVAL(), "", params);
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	///////////// <<< 找竞技对手
	
	///////////// <<< 获取匹配到玩家的防守阵容（上一次对决双方的过程）
	public static String getFightReport() {
		JSONObject params = new JSONObject();
		try {
			String ret = GPHttp.postString(TheroadUrlConfig.getUrl_PVPFIGHTDATAFIND(), "", params);
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	///////////// <<< 获取匹配到玩家的防守阵容（上一次对决双方的过程）
	
	///////////// <<< 获取我的排名信息
	public static String getMyRankInfo() {
		JSONObject params = new JSONObject();
		try {
			String ret = GPHttp.postString(TheroadUrlConfig.getUrl_PVPMYRANKINFO(), "", params);
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	///////////// <<< 获取我的排名信息
	
	///////////// <<< 获取选择组别排名
	public static String getRank(String group) {
		JSONObject params = new JSONObject();
		try {
			// JSONObject.put can throw JSONException; it is inside the try, so a bad value also
			// ends in the "" return.
			params.put("grade", group);
			String ret = GPHttp.postString(TheroadUrlConfig.getUrl_PVPGet(), "", params);
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	///////////// <<< 获取选择组别排名
	
	///////////// <<< 上传对战结果
	public static String uploadRank(String random, String isWin, 
			float score, String rivalId, String rivalRank, String level) 
	{
		JSONObject params = new JSONObject();
		try {
			params.put("random", random);
			params.put("is_win", isWin);
			// The float is sent as text by string concatenation, e.g. 12.5f becomes "12.5" and 3f
			// becomes "3.0".
			params.put("score", ""+score);
			params.put("rival_id", rivalId);
			params.put("rival_rank", rivalRank);
			params.put("lv", level);
			
			String ret = GPHttp.postString(TheroadUrlConfig.getUrl_PVPSETRANK(),"",params);

			return ret;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	///////////// <<< 上传对战结果
}
