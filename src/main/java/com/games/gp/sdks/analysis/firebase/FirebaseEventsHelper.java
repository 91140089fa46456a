/*
 * Routes analytics calls into FirebaseAnalystics. Plain sends keep only category and action. The
 * stream-event methods apply a mask filter before sending, either as a single action value or as
 * JSON parameters.
 */
package com.games.gp.sdks.analysis.firebase;

import com.games.gp.sdks.utils.DataCenter;

public class FirebaseEventsHelper
{
	public static void Send(String category, String action, String label)
	{
		FirebaseAnalystics.Send(category, action);
	}

	public static void SendEvent(String id, String label)
	{
		sendStreamEvent(id, label, 0x0);
	}

	public static void SendCampaignLog(String id)
	{
	}

	public static void sendCallCharge(String id, String param)
	{
		FirebaseAnalystics.sendCallCharge(id, param);
	}

	public static void sendChargeSuccess(String id, String param)
	{
		FirebaseAnalystics.sendChargeSuccess(id, param);
	}

	public static void sendStreamEvent(String id, String label, int mask)
	{
		// Mask 1 means "first game only": such events are dropped unless DataCenter.isFirstGame()
		// is true. Any other mask value always sends.
		if (mask == 0x1 && DataCenter.isFirstGame() == false)
		{
			return;
		}

		FirebaseAnalystics.Send(id, label);
	}

	public static void sendStreamEventJson(String id, String label, int mask)
	{
		if (mask == 0x1 && DataCenter.isFirstGame() == false)
		{
			return;
		}

		FirebaseAnalystics.SendJson(id, label);
	}

	public static void sendViewCharges(String id, String param)
	{
		FirebaseAnalystics.sendViewCharges(id, param);
	}
}
