/*
 * Treats the device as notched when the system integer property read through
 * SystemProperties.getInt equals 1. A missing property reads as the default 0, and any reflection
 * failure leaves false. The notch height is the status bar height.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

import java.lang.reflect.Method;

public class XIAOMIAdapter extends BaseAdapter{
	
	@Override
	public boolean hasNotch(Activity activity) {
		boolean result = false;
		try {
			Class<?> cls = Class.forName("android.os.SystemProperties");
			Method get = cls.getMethod("getInt", String.class, int.class);
			result = (int) get.invoke(cls, "ro.miui.notch", 0) == 1;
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
