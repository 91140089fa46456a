/*
 * Adds its own fields in place to a request's JSON parameters.
 */
package com.games.gp.sdks.inf;

import org.json.JSONObject;

public interface IParam {
	void fillParam(JSONObject params);
}
