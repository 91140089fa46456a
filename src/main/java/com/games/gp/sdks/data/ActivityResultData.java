/*
 * Bundles the three arguments of one onActivityResult call into one object, as FacebookModule
 * passes them on.
 */
package com.games.gp.sdks.data;

import android.content.Intent;

public class ActivityResultData {
	public int requestCode;
	public int resultCode;
	public Intent intent;

	public ActivityResultData(int requestCode, int resultCode, Intent intent) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.intent = intent;
	}
}
