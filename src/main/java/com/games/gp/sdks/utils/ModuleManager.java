/*
 * Loads optional SDK modules by class name and forwards activity pause and resume to them.
 * InitModules creates each listed class by reflection, calls InitModule and keeps the instance in
 * the shared set. A class that is missing, is not an IModule or fails to start is logged and
 * skipped. onPause and onResume reach only kept modules that also implement IActivity, so they do
 * nothing before InitModules.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.util.Log;

import com.games.gp.sdks.inf.IActivity;
import com.games.gp.sdks.inf.IModule;

import java.util.HashSet;

public class ModuleManager {
	private static final HashSet<String> moduleNames;
	private static HashSet<IModule> modules = new HashSet<IModule>();

	static {
		moduleNames = new HashSet<String>();
		moduleNames.add("com.games.gp.sdks.user.UserModule");
		moduleNames.add("com.games.gp.sdks.analysis.firebase.FireabaseModule");
		moduleNames.add("com.games.gp.sdks.pay.PaymentModule");
		moduleNames.add("com.games.gp.sdks.google.GoogleModule");
		moduleNames.add("com.games.gp.sdks.facebook.FacebookModule");
		moduleNames.add("com.games.gp.sdks.crash.CrashModule");
	}

	// 加载模块
	public static void InitModules(Activity activity) {
		// HashSet iteration order is unspecified, so modules start in no fixed order.
		for (String moduleName : moduleNames) {
			try {
				Class<?> moduleClass = Class.forName(moduleName);
				// newInstance needs an accessible no-argument constructor.
				IModule module = (IModule) moduleClass.newInstance();
				module.InitModule(activity);
				modules.add(module);
				Log.i("Unity", "InitModule Success: " + moduleName);
			} catch (Exception e) {
				Log.i("Unity", "InitModule Fail: " + moduleName);
			}
		}
	}

	// 暂停
	public static void onPause(Activity activity) {
		for (IModule module : modules) {
			if (module instanceof IActivity) {
				try {
					IActivity activityModule = (IActivity) module;
					// Each call has its own try, so one failing module does not stop the rest.
					activityModule.onPause(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// 恢复
	public static void onResume(Activity activity) {
		for (IModule module : modules) {
			if (module instanceof IActivity) {
				try {
					IActivity activityModule = (IActivity) module;
					activityModule.onResume(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
