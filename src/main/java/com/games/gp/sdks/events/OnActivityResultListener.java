/*
 * Gets the activity results that SDKMainActivity forwards through LEventsManager.
 */
package com.games.gp.sdks.events;

import android.app.Activity;
import android.content.Intent;

public interface OnActivityResultListener {
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
