/*
 * Detects a notch by passing a feature flag to a platform class's isFeatureSupport method through
 * reflection; if the class or method is absent, the result is false. The notch height is taken to
 * be the status bar height.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

import java.lang.reflect.Method;

public class VIVOAdapter extends BaseAdapter{
	
	private static final int FLAG_NOTCH_IN_SCREEN = 0x00000020;
	
	@Override
	public boolean hasNotch(Activity activity) {
		boolean result = false;
		try {
			Class<?> cls = Class.forName("android.util.FtFeature");
			Method get = cls.getMethod("isFeatureSupport", int.class);
			result = (boolean) get.invoke(cls, FLAG_NOTCH_IN_SCREEN);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int getNotchHeight(Activity activity) {
		return getStatusHeight(activity);
	}
}
