/*
 * Base type for per-manufacturer notch adapters. Subclasses answer whether a notch exists and how
 * tall it is, and can reuse the shared status-bar height lookup and log helper.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public abstract class BaseAdapter {
	
	public abstract int getNotchHeight(Activity activity);
	
	public abstract boolean hasNotch(Activity activity);
	
	protected void printLog(String msg){
		Log.i("Unity", msg);
	}

	/**
	 * 获取状态栏高度
	 */
	protected int getStatusHeight(Activity activity){
		int statusHeight = -1;
		try
		{
			//通过资源文件获取
			Resources res = activity.getResources();
		
			// Looks up the platform status_bar_height dimension by name; an id of 0 means not
			// found and leaves statusHeight at -1.
			int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0)
			{
				statusHeight = res.getDimensionPixelSize(resourceId);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		
		//取不到时按 20dp 估算
		if (statusHeight < 0)
		{
			try
			{
				DisplayMetrics dis = activity.getResources().getDisplayMetrics();
				float density = dis.density;
				
				// Falls back to 20dp converted to pixels and rounded up, e.g. density 2.75 gives
				// ceil(55.0) = 55 and density 1.5 gives 30.
				statusHeight = (int) Math.ceil( density * 20 );
				
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		
		// -1 is returned only when both lookups failed.
		return statusHeight;
	}
}
