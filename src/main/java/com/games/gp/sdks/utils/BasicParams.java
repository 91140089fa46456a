/*
 * Collects locale, device, app, user and network fields into a new JSONObject on each call. Each
 * field is put inside its own try, so a failed lookup only prints a stack trace and drops that key
 * while the rest are still filled.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONObject;

public class BasicParams
{

	public static JSONObject getBasicParams()
	{
		// May be null when no activity is current. ctx.getPackageName() then throws and
		// package_name is left out; the Utils and Sysgetter calls receive the null as it is.
		Context ctx = GlobalHelper.getmCurrentActivity();
		JSONObject jsonObject = new JSONObject();

		try
		{
			jsonObject.put("language",
					Locale.getDefault().getLanguage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			jsonObject
					.put("country", Locale.getDefault().getCountry());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// Fixed value, sent as the string "2".
			jsonObject.put("sdkVer", "2");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// Concatenating with "" turns the registration time into a string. If getGameUser
			// returns null, the call throws here and only regTime is skipped.
			jsonObject.put("regTime", GlobalHelper.getGameUser()
					.getRegTime() + "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("package_name", ctx.getPackageName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("app_id",Utils.getAppId(ctx));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("version", Utils.getVersion(ctx));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("mobile", android.os.Build.MODEL);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// String.valueOf makes the key hold a string rather than a number.
			jsonObject.put("versionCode",
					String.valueOf(Utils.getVersionCode(ctx)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// The same value as app_id, sent a second time under the key gameid.
			jsonObject.put("gameid",Utils.getAppId(ctx));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("channel_id",Utils.getChannelId(ctx));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("net_type", Sysgetter.getNetType());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("guid", GlobalHelper.getGameUser()
					.getUserId());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("androidid", Sysgetter.getAndroidId(ctx));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("AndroidSystem",
					"" + android.os.Build.VERSION.RELEASE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return jsonObject;
	}
}
