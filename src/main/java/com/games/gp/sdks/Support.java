package com.games.gp.sdks;

import android.util.Log;

import com.games.gp.sdks.account.BasicParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Logging and the one HTTP call every SDK request goes through.
 */
public class Support {

	public static void printI(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void printE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * POSTs the JSON, over the SDK's basic params (player, app and device; the request's own
	 * fields win), to the url and returns the reply body.
	 */
	public String post2(String url, JSONObject params) throws Exception {
		JSONObject body = BasicParams.getBasicParams();
		for (Iterator<String> it = params == null ? null : params.keys(); it != null && it.hasNext(); ) {
			String key = it.next();
			body.put(key, params.get(key));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					reply.write(buf, 0, n);
				}
				in.close();
			}
			if (code >= 400) {
				throw new java.io.IOException("HTTP " + code + " from " + url);
			}
			return reply.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
