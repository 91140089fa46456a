/*
 * Tags Crashlytics with the game user id and the elapsed play time, so later crash reports carry
 * them. Init sets only the user id, and every failure is swallowed.
 */
package com.games.gp.sdks.analysis.firebase;

import android.text.TextUtils;

import com.games.gp.sdks.utils.GlobalHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

class FirebaseCrashHelper
{
	public static void Init()
	{
		appendUID();
	}

	public static void appendGameTime()
	{
		try
		{
			long t = GlobalHelper.getGameTimeForSencods();
			FirebaseCrashlytics.getInstance().setCustomKey("game_time_seconds", t);
		}
		catch (Exception e)
		{

		}
	}

	public static void appendUID()
	{
		try
		{
			String uid = GlobalHelper.getGameUser().getUserId();
			// A null or empty id is skipped, which leaves any user id set earlier in place.
			if (TextUtils.isEmpty(uid))
			{
				return;
			}
			FirebaseCrashlytics.getInstance().setUserId(uid);
		}
		catch (Exception e)
		{

		}
	}
}
