/*
 * Sends player requests to the SDK server. Each public method builds its string pairs with params
 * and sends them through post, which adds the player's uid and the basic params before calling
 * GPHttp.postString. The raw reply is returned, and only getMailList acts on it.
 */
package com.games.gp.sdks.user.common;

import com.games.gp.sdks.account.URLConfig;
import com.games.gp.sdks.account.UserAPI;
import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.user.SDKCallbacks;
import com.games.gp.sdks.user.mail.MailBiz;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

/**
 * The SDK server's player requests (mail, CD keys, ranks, arena, pack list). Each sends the
 * player's id with the basic params and returns the raw reply ("" when the request fails).
 */
public class PlaneBiz {
	private static PlaneBiz instance = null;

	/**
	 * Created on the first call, with no locking.
	 */
	public static PlaneBiz getInstance() {
		if (instance == null) {
			instance = new PlaneBiz();
		}
		return instance;
	}

	private String post(String url, JSONObject params) {
		try {
			// The uid replaces any "uid" pair that params put in.
			params.put("uid", UserAPI.getUid());
			return GPHttp.postString(url, "", AloneParams.getBasicParams(params));
		} catch (Exception e) {
			Logger.printStackTrace(e);
			// Any exception, from adding the uid, building the params or the request itself, gives
			// "". Callers cannot tell this apart from an empty reply.
			return "";
		}
	}

	private static JSONObject params(String... keyValues) {
		JSONObject params = new JSONObject();
		try {
			// Reads the arguments as key/value pairs, and a trailing key with no value is dropped.
			// For example, params("a", "1", "b") gives {"a":"1"}.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				params.put(keyValues[i], keyValues[i + 1]);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return params;
	}

	public String delMails(String ids) {
		return post(URLConfig.getUrlDelMail(), params("ids", ids));
	}

	public String getCDKey(String token, String id) {
		return post(URLConfig.getUrlGetCdkeyGoods(), params("token", token, "id", id));
	}

	/**
	 * The server's mails are merged into the mailbox before the reply is returned.
	 */
	public String getMailList(String token) {
		String ret = post(URLConfig.getUrlGetMailList(), params("token", token));
		try {
			// A failed post returns "", which throws here and is logged; the "" is still returned.
			JSONObject json = new JSONObject(ret);
			// Only a reply with status 1 merges its "data" array into MailBiz and sends the new
			// unread count to the game.
			if (json.optInt("status") == 1) {
				MailBiz.getInstance().getMailList(json.optJSONArray("data"));
				SDKCallbacks.OnMailCountChanged();
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return ret;
	}

	public String getRanksData() {
		return post(URLConfig.getUrlGetRankData(), params());
	}

	public String uploadRankScore(int score) {
		// The score is sent as a string, so 120 becomes "120".
		return post(URLConfig.getUrlUploadRankScore(), params("score", "" + score));
	}

	public String uploadUserRankData() {
		// When no game callbacks are set, the rank data is sent as "".
		String userData = SDKCallbacks.mInf == null ? "" : SDKCallbacks.mInf.getUserData();
		return post(URLConfig.getUrlUploadUserRankInfo(), params("nickname",
				GlobalHelper.getGameUser().getNickName(), "data", userData));
	}

	public String getLogInit() {
		return post(URLConfig.getUrlGetLogInit(), params());
	}

	public String getPacksList() {
		return post(URLConfig.getUrlGetPacksList(), params());
	}

	public String getArenaList() {
		return post(URLConfig.getURL_GET_ARENA_List(), params());
	}

	public String getArenaRival() {
		return post(URLConfig.getURL_GET_ARENA_Rival(), params());
	}

	public String submitArenaResult(String rivalUid, String isWin, String myScore, String rivalScore) {
		return post(URLConfig.getURL_SUB_ARENA_Result(), params("rival_uid", rivalUid, "is_win", isWin,
				"my_score", myScore, "rival_score", rivalScore));
	}
}
