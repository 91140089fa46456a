package com.games.gp.sdks.analysis.firebase;

import android.app.Activity;

import com.games.gp.sdks.inf.IModule;
import com.google.firebase.FirebaseApp;

/**
 * Started by ModuleManager (under this name): Firebase itself, then analytics, the first remote
 * config fetch and the crash reports' user id.
 */
public class FireabaseModule implements IModule {
	@Override
	public void InitModule(Activity activity) {
		FirebaseApp.initializeApp(activity);
		FirebaseAnalystics.Init(activity);
		FirebaseRemoteConfigManager.initModule();
		FirebaseCrashHelper.Init();
	}
}
