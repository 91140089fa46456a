package com.games.gp.sdks.utils;

import android.util.Base64;

/**
 * Encodes the data handed to the SDK's web pages.
 */
public class EncryptUtil {
	public static String encrypt(String data) {
		try {
			return Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
