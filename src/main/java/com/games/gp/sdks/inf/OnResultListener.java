/*
 * A success flag plus untyped data, such as FacebookModule's ActivityResultData.
 */
package com.games.gp.sdks.inf;

public interface OnResultListener {
	void OnResult(boolean isSuccess, Object data);
}
