package com.games.gp.sdks.facebook;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.data.ActivityResultData;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.events.OnActivityResultListener;
import com.games.gp.sdks.inf.IModule;
import com.games.gp.sdks.inf.OnResultListener;

/**
 * Started by ModuleManager: starts the Facebook SDK and hands the game's activity results to the
 * share and game request callbacks.
 */
public class FacebookModule implements IModule {
	@Override
	public void InitModule(Activity activity) {
		FacebookShareManager.InitModule(activity);
		final OnResultListener listener = FacebookHelper.RegisterActivityResultListener(activity);
		if (listener == null) {
			return;
		}
		LEventsManager.addOnActivityResultListener(new OnActivityResultListener() {
			@Override
			public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
				listener.OnResult(true, new ActivityResultData(requestCode, resultCode, data));
			}
		});
	}
}
