package com.facebook;

import org.json.JSONObject;

/** Stand-in for a Facebook Graph API answer (see GraphRequest). */
public class GraphResponse {
	private final JSONObject json;
	private final String raw;

	GraphResponse(JSONObject json, String raw) {
		this.json = json;
		this.raw = raw;
	}

	public JSONObject getJSONObject() {
		return json;
	}

	public String getRawResponse() {
		return raw;
	}
}
