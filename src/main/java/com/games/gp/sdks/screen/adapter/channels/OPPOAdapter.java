/*
 * Reports whether an OPPO device has a notch by checking a system feature flag, and gives the
 * inherited getStatusHeight value as the notch height.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

public class OPPOAdapter extends BaseAdapter{
	
	@Override
	public boolean hasNotch(Activity activity) {
		boolean result = false;
		try {
			// OPPO devices with a notch declare this system feature.
			result = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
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
