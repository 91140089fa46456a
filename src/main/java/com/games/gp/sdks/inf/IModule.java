/*
 * A startable SDK module, such as FacebookModule or GoogleModule.
 */
package com.games.gp.sdks.inf;

import android.app.Activity;

public interface IModule {
	void InitModule(Activity activity);
}
