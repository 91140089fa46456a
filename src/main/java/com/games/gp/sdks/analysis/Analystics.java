/*
 * Static facade that forwards each analytics call, with its arguments unchanged, to
 * FirebaseEventsHelper, so callers such as PingUtil never reach the Firebase classes directly.
 */
package com.games.gp.sdks.analysis;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;

public class Analystics
{
	  /**
	   * The label is passed on, but FirebaseEventsHelper.Send hands only category and action to
	   * Firebase, so the label never reaches the event.
	   */
	  public static void Send(String category, String action, String label)
	  {
		  FirebaseEventsHelper.Send(category, action, label);
	  }

	  /**
	   * Goes through sendStreamEvent with mask 0, so the first-game filter never drops it.
	   */
	  public static void SendEvent(String id, String label)
	  {
	    FirebaseEventsHelper.SendEvent(id, label);
	  }

	  public static void sendCallCharge(String id, String param)
	  {
		  FirebaseEventsHelper.sendCallCharge(id, param);
	  }

	  public static void sendChargeSuccess(String id, String param)
	  {
		  FirebaseEventsHelper.sendChargeSuccess(id, param);
	  }

	  public static void sendStreamEvent(String id, String label, int mask)
	  {
		  FirebaseEventsHelper.sendStreamEvent(id, label, mask);
	  }
	  
	  public static void sendStreamEventJson(String id, String label, int mask)
	  {
		  FirebaseEventsHelper.sendStreamEventJson(id, label, mask);
	  }

	  public static void sendViewCharges(String id, String param)
	  {
		  FirebaseEventsHelper.sendViewCharges(id, param);
	  }
}
