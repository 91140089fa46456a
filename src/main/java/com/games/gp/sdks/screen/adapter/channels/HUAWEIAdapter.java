/*
 * Reports a notch only when two checks pass: a vendor utility class, loaded by reflection, must
 * say the screen has one, and the app's manifest meta-data must set android.notch_support to true.
 * The notch height comes from that class's getNotchSize array. Any failure is logged and yields
 * false or 0.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Method;

public class HUAWEIAdapter extends BaseAdapter{
	
	@Override
	public boolean hasNotch(Activity activity) {
	   boolean hasNotch = false;
	   boolean hasNotchInScreen = false;
       try {
 		   Class<?> HwNotchSizeUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
 		   Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
 		   // The receiver passed to invoke is ignored for a static method, and the cast unboxes
 		   // the returned Boolean.
 		   hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
 		   if(hasNotch){
 			   ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
 			   if(appInfo != null ){
 				   Bundle md = appInfo.metaData;
 				   // A null metaData bundle throws inside the try, so the method still returns
 				   // false.
 				   hasNotchInScreen = md.getBoolean("android.notch_support", false);
			   }
		   }
 	   } catch (Throwable e) {
 		   e.printStackTrace();
 		   printLog("hasNotchAtHuawei Exception: " + e.getMessage());
 	   }

 	   return hasNotchInScreen;
	}
	
	@Override
	public int getNotchHeight(Activity activity) {
	   int notchHeight = 0;

 	   try {
 		  ClassLoader cl = activity.getClassLoader();
 		  Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
 		  Method get = HwNotchSizeUtil.getMethod("getNotchSize");
 		  int[] array = (int[]) get.invoke(HwNotchSizeUtil);
 		    
 		  // Takes the second element of the returned array; a null or too-short array throws an
 		  // exception that is caught, leaving 0.
 		  notchHeight = array[1];
 	   }
 	   catch (Exception e) {
 		  e.printStackTrace();
 		  printLog("getNotchSizeAtHuawei Exception: " + e.getMessage());
 	   }

 	   return notchHeight;
	}
}
