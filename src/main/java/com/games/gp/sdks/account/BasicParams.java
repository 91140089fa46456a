/*
 * Builds the common JSON parameter set: locale, user, network, app and device fields, then extra
 * pairs stored under extraParam, and finally whatever GlobalHelper.fillParams adds. Each field is
 * written in its own try block, so a failing lookup is logged and that key skipped while the rest
 * are still filled.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.Utils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class BasicParams {

	/**
	 * Channel id cached across calls; it is looked up again while it is null or empty.
	 */
	private static String cid = "";

	public static JSONObject getBasicParams() {

		Activity activity = GlobalHelper.getmCurrentActivity();

		JSONObject json = new JSONObject();

		// cid
		if (cid == null || "".equals(cid)) cid = Utils.getChannelId(activity);

		try {
			json.put("country", Locale.getDefault().getCountry());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		// 获得用户普通参数
		try {
			// If reading the game user fails, this key is left out.
			json.put("regTime", "" + GlobalHelper.getGameUser().getRegTime());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			json.put("guid", GlobalHelper.getGameUser().getUserId());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			json.put("net_type", Sysgetter.getNetType());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			json.put("app_id", Utils.getAppId(activity));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			json.put("mobile", Build.MODEL);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			json.put("versionCode", String.valueOf(Utils.getVersionCode(activity)));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			json.put("androidid", Sysgetter.getAndroidId(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			json.put("AndroidSystem", "" + android.os.Build.VERSION.RELEASE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			json.put("channel_id", cid);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			// The advertising id is sent only when a non-empty value was saved under this key.
			String advertId = DataCenter.GetStringFromSp("__AdvertisingId__", "");
			if (!TextUtils.isEmpty(advertId)) json.put("ifa", advertId);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		//添加外面传递参数
		try {
			// Extra keys are copied after the fields above, so they overwrite any same-named one;
			// a malformed stored string is ignored without logging.
			String extraJson = DataCenter.GetStringFromSp("extraParam", "");
			if (!TextUtils.isEmpty(extraJson)) {
				JSONObject extraObj = new JSONObject(extraJson);
				for (Iterator<String> it = extraObj.keys(); it.hasNext(); ) {
					String key = it.next();
					json.put(key, extraObj.get(key));
				}
			}
		} catch (Exception e) {
		}

		// Called last, after every other field is set.
		GlobalHelper.fillParams(json);

		return json;
	}
}
