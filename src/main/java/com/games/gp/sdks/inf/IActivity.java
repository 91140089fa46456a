/*
 * Lifecycle hooks that take the activity that paused or resumed.
 */
package com.games.gp.sdks.inf;

import android.app.Activity;

public interface IActivity {
	void onPause(Activity activity);

	void onResume(Activity activity);
}
