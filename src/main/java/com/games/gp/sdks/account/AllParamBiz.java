package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.account.biz.ActivityCenterBiz;
import com.games.gp.sdks.applog.GameEventsSwichManager;
import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.user.notice.GameAdBiz;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

/**
 * After login, fetches the game's parameters and hands each part to its owner: the activity
 * center ("activity"), the start-up notices ("init_ad") and the game event categories the server
 * lets the app log report ("events").
 */
public class AllParamBiz {
	private static AllParamBiz instance = null;
	private final Context mContext;

	private AllParamBiz(Context context) {
		mContext = context;
	}

	public static AllParamBiz getInstance(Context context) {
		if (instance == null) {
			instance = new AllParamBiz(context);
		}
		return instance;
	}

	public void getAllParam(String token) {
		try {
			JSONObject params = new JSONObject();
			params.put("token", token);
			params.put("uid", UserAPI.getUid());
			String ret = GPHttp.postString(URLConfig.getUrlGetAllParam(), "", AloneParams.getBasicParams(params));
			JSONObject json = new JSONObject(ret);
			if (json.optInt("status") != 1) {
				return;
			}
			JSONObject data = json.optJSONObject("data");
			if (data == null) {
				return;
			}
			ActivityCenterBiz.getInstance().getActData(data.optJSONArray("activity"));
			GameAdBiz.getInstance(mContext).loadNetData(data.optJSONArray("init_ad"));
			GameEventsSwichManager.setEventSwitchs(data.optJSONArray("events"));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
}
