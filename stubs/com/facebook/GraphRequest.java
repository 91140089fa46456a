package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for a Facebook Graph API request (Facebook's servers can't be reached here): it knows
 * only the signed-in user's own node, whose id it answers on the main thread; any other path, or
 * no valid sign-in, gets an error.
 */
public class GraphRequest {
	private final AccessToken token;
	private final String graphPath;
	private final Callback callback;

	public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.token = token;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String raw;
				JSONObject json = null;
				try {
					if (token == null || token.isExpired() || !token.getUserId().equals(graphPath)) {
						raw = "{\"error\":{\"message\":\"Unknown path components: /" + graphPath + "\",\"code\":2500}}";
					} else {
						json = new JSONObject().put("id", graphPath);
						raw = json.toString();
					}
				} catch (Exception e) {
					raw = e.toString();
				}
				if (callback != null) {
					callback.onCompleted(new GraphResponse(json, raw));
				}
			}
		});
	}

	public interface Callback {
		void onCompleted(GraphResponse response);
	}
}
