/*
 * Decides whether the display has a notch and adjusts the activity's window around it. On API 28
 * and newer, hasNotchInScreen reads the system display cutout; on older systems it picks an
 * adapter from the manufacturer string and asks that adapter. fitNotch, the public entry, installs
 * a window-insets listener on API 28+. That listener hides the system bars and keeps content out
 * of the cutout whenever a cutout is reported. fitNotch returns the view it was given in both
 * branches. fitNotchLowerDevice instead wraps the view in a RelativeLayout that is offset by the
 * adapter's notch height.
 */
package com.games.gp.sdks.screen.adapter;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.games.gp.sdks.screen.adapter.channels.BaseAdapter;
import com.games.gp.sdks.screen.adapter.channels.HUAWEIAdapter;
import com.games.gp.sdks.screen.adapter.channels.OPPOAdapter;
import com.games.gp.sdks.screen.adapter.channels.VIVOAdapter;
import com.games.gp.sdks.screen.adapter.channels.XIAOMIAdapter;

public class ScreenManager {

	public static View fitNotch(Activity activity, View view){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
		    fitNotchAndroidP(activity);
            return view;
        }
		
		//低于 android 9.0 的手机不处理
		return view;
	}
	
	/*
	 * android 9.0及以上版本使用。
	 */
	private static void fitNotchAndroidP(Activity activity){
		// The listener replaces any earlier insets listener on the decor view and runs on every
		// insets dispatch, so the notch check and flag updates repeat each time insets change.
		activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				if (hasNotchInScreen(activity)) {//只有刘海屏手机才做如下操作
					Window window = activity.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();
					View decorView = window.getDecorView();
					int options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
					decorView.setSystemUiVisibility(options);
					// NEVER mode keeps the window out of the cutout region, while the fullscreen
					// flags above hide the status bar and let layout extend under it.
					lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
					window.setAttributes(lp);
				}
				// Handing the insets to the view's own handler keeps the default insets processing
				// that registering a listener would otherwise bypass.
				return v.onApplyWindowInsets(insets);
			}
		});
	}

	private static View fitNotchLowerDevice(Activity activity, View view){
		//如果没有刘海屏，则直接返回原始的view
		if(!hasNotchInScreen(activity)){
			return view;
		}
		
		BaseAdapter adapter = getPlat();
		if(adapter == null){
			return view;
		}
		
		//横竖屏下的高度
		Log.i("Unity", "检测到有刘海屏， 高度为：" + adapter.getNotchHeight(activity));
		DisplayMetrics dis = activity.getResources().getDisplayMetrics();
		Log.i("Unity", dis.widthPixels + ", " + dis.heightPixels);
		
		// Orientation is inferred from pixel size. 2340x1080 counts as landscape, so the notch is
		// taken to be on the left edge and becomes leftMargin. 1080x2340 counts as portrait and
		// gets a top margin.
		boolean isLandScape = dis.widthPixels > dis.heightPixels;
		
		RelativeLayout root = new RelativeLayout(activity);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		RelativeLayout.LayoutParams parame = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// The adapter is queried a second time here; the earlier call only feeds the log line.
		int notchHeight = adapter.getNotchHeight(activity);
		
		//横屏下
		if(isLandScape){			
			parame.leftMargin = notchHeight;
		}else{
			parame.topMargin = notchHeight;
		}
		// The view's own layout params are overwritten so the margin takes effect inside the new
		// root.
		view.setLayoutParams(parame);
		root.addView(view);
		
		return root;
	}
	
	/**
	 * Matches Build.MANUFACTURER case-insensitively against four known values. A null, empty or
	 * unlisted manufacturer yields null, and both callers then fall back: hasNotchInScreen returns
	 * false and fitNotchLowerDevice returns the view unchanged.
	 */
	private static BaseAdapter getPlat(){
		String plat = Build.MANUFACTURER;
		
		if (plat == null || "".equals(plat)) {
			return null;
		}

		if (plat.equalsIgnoreCase("HUAWEI")){
			return new HUAWEIAdapter();
		}
		else if (plat.equalsIgnoreCase("xiaomi")) {
			return new XIAOMIAdapter();
		} else if (plat.equalsIgnoreCase("oppo")) {
			return new OPPOAdapter();
		}else if (plat.equalsIgnoreCase("vivo")) {
			return new VIVOAdapter();
		}else{
			return null;
		}
	}
	
	/**
	 * 适配android 28以上的手机，以及其他厂家刘海屏的判断
	 * @param activity activity
	 * @return 是否有刘海屏
	 */
	public static boolean hasNotchInScreen(Activity activity){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
			// Any non-null DisplayCutout counts as a notch, whatever its size or position.
			DisplayCutout displaycutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			if (displaycutout == null){
				return false;
			}else{
				return true;
			}
		}else{
		  // Below API 28 the answer depends only on a manufacturer adapter; unknown manufacturers
		  // fall through to false.
		  BaseAdapter adapter = getPlat();
		  if(adapter != null){
			  return adapter.hasNotch(activity);
		  }
		}
		return false;
	}
}
