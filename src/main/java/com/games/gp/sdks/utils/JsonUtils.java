/*
 * Reads typed values from a JSONObject and returns the given default when the object is null, the
 * key is absent or conversion fails; each getter converts through toString.
 */
package com.games.gp.sdks.utils;

import org.json.JSONObject;

public class JsonUtils {
	public static float GetFloat(JSONObject pObj, String key, float fDefault) {
		if (pObj != null && pObj.has(key)) {
			try {
				Object value = pObj.get(key);
				if (value == null) {
					return fDefault;
				} else {
					// Both 2 and "2.5" parse; JSON null's text "null" fails and yields fDefault.
					return Float.parseFloat(value.toString());
				}
			} catch (Exception e) {
				Logger.e("JsonUtils GetFloat Exception >> " + key);
				e.printStackTrace();
			}
		}
		return fDefault;
	}

	public static int GetInt(JSONObject pObj, String key, int iDefault) {
		if (pObj != null && pObj.has(key)) {
			try {
				Object value = pObj.get(key);
				if (value == null) {
					return iDefault;
				} else {
					// A fractional value such as 3.5 fails Integer.parseInt and returns iDefault.
					return Integer.parseInt(value.toString());
				}
			} catch (Exception e) {
				Logger.e("JsonUtils GetInt Exception >> " + key);
				e.printStackTrace();
			}
		}
		return iDefault;
	}

	public static String GetString(JSONObject pObj, String key,
			String sDefault) {
		if (pObj != null && pObj.has(key)) {
			try {
				Object value = pObj.get(key);
				if (value == null) {
					return sDefault;
				} else {
					// A JSON null value comes back as the text "null", not as sDefault.
					return value.toString();
				}
			} catch (Exception e) {
				Logger.e("JsonUtils GetString Exception >> " + key);
				e.printStackTrace();
			}
		}
		return sDefault;
	}
}
