package com.games.gp.sdks.google;

import android.app.Activity;

import com.games.gp.sdks.inf.IModule;

/**
 * Started by ModuleManager: reads the advertising id and the install referrer once the game runs.
 */
public class GoogleModule implements IModule {
	@Override
	public void InitModule(Activity activity) {
		GoogleFunc.getAdvertisingId(activity);
		InstallReferHelper.doCheck(activity);
	}
}
