/*
 * Static helpers for a device identifier, installed-package checks and launches, and a web page
 * shown in a NewBrowserDialog. getUuid caches its result in memory and in preferences, and it
 * needs GlobalHelper's current activity to return anything but DEFAULT_UUID.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.games.gp.sdks.ui.NewBrowserDialog;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * 工具类
 */
public class Tools {

	/**
	 * Fallback value from getUuid. It is never cached, so a later call tries again.
	 */
	public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";

	private static String mUUID = "";

	/**
	 * @see 转换真实包名（去掉“&”及其后的部分）
	 * @param packageName
	 * @return
	 */
	public static String getRealPackageName(String packageName) {
		// Example: a.b&ref=1 gives a.b.
		if (packageName.contains("&")) {
			return packageName.substring(0, packageName.indexOf("&"));
		}
		return packageName;
	}

	/**
	 * Lookup order is the memory cache, then the _game_uuid___ preference in the package-named
	 * file, then a newly built value that is saved to both.
	 */
	public static String getUuid() {
		if (!"".equals(mUUID)) return mUUID;

		Context context = GlobalHelper.getmCurrentActivity();
		if (context == null) return DEFAULT_UUID;

		SharedPreferences uuidSharedPreferences = context.getSharedPreferences(
				context.getPackageName(),
				Context.MODE_PRIVATE
		);
		mUUID = uuidSharedPreferences.getString("_game_uuid___", "");
		if (!"".equals(mUUID)) {
			return mUUID;
		}

		// Records once whether a stored login existed when the identifier was first built: 1 if
		// so, otherwise 2. Positive values are left alone.
		long type = RecordUtil.readLong(context, "spv_temp", "__type__");
		if (type <= 0) {
			boolean isOldUser = UserAPI.getLastLoginRecord(GlobalHelper.getmCurrentActivity()) != null
					|| type == 1;
			if (isOldUser) {
				RecordUtil.writeRecord(context, "spv_temp", "__type__", 1);
			} else {
				RecordUtil.writeRecord(context, "spv_temp", "__type__", 2);
			}
		}


		String uuidStr = DEFAULT_UUID;
		try {
			// The random part persists under abc_124, so losing only the _game_uuid___ preference
			// rebuilds the same value as long as the channel and the Android ID are unchanged.
			String initGuid = RecordUtil.readRecord(context, "spv_temp", "abc_124");
			if (TextUtils.isEmpty(initGuid)) {
				initGuid = UUID.randomUUID().toString().replace("-", "");
				RecordUtil.writeRecord(context, "spv_temp", "abc_124", initGuid);
			}
			String channel = Utils.getChannelId(context);
			// Concatenation turns a null ANDROID_ID into the text null before hashing. The int
			// hash is sign-extended to fill the high 64 bits.
			long androidIdHash = ("" + Settings.Secure.getString(GlobalHelper.getmCurrentActivity()
					.getContentResolver(), Settings.Secure.ANDROID_ID)).hashCode();
			// The upper half holds the guid hash and the lower half the channel hash, masked so
			// its sign cannot spill over. For example, hashes 1 and -1 give 0x00000001FFFFFFFF.
			long guidAndChannelHash = ((long) initGuid.hashCode() << 32) | (channel.hashCode() & 0xffffffffL);
			uuidStr = new UUID(androidIdHash, guidAndChannelHash).toString();
			uuidSharedPreferences.edit().putString("_game_uuid___", uuidStr).apply();
			mUUID = uuidStr;
		} catch (Exception exception) {
			uuidStr = DEFAULT_UUID;
		}
		return uuidStr;
	}

	/**
	 * 是否安装了指定包名的软件
	 *
	 * @param context     : context
	 * @param packageName : 指定包名
	 * @return true 安装，false 未安装
	 */
	public static boolean isInstall(Context context, String packageName) {
		try {
			// getPackageInfo throws for an unknown package, and that exception, like one from a
			// null name, ends as false.
			packageName = getRealPackageName(packageName);
			PackageInfo pi = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			if (pi != null) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 调用第三方应用
	 *
	 * @param packageName : 包名
	 * @param context     : context
	 */
	public static void openApp(String packageName, Context context) {
		// Precondition: the package is installed and has a launch activity, because the launch
		// intent is used directly. Unlike isInstall, no & suffix is stripped.
		context.startActivity(context.getPackageManager()
				.getLaunchIntentForPackage(packageName));
	}

	/**
	 * 调用第三方应用
	 *
	 * @param packageName : 包名
	 * @param context     : context
	 * @param bundle      担任：传递数据
	 */
	public static void openApp(String packageName, Context context, Bundle bundle) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private static void openUrlWithDialog(String url, HashMap<String, String> map, Bundle bundle, boolean exitBtn) {
		final Context context = GlobalHelper.getmCurrentActivity();
		final Intent intent = new Intent();
		if (map != null && !map.isEmpty()) {
			// A pair is kept only when key and value are both non-null, so the two lists stay the
			// same length and aligned by index.
			ArrayList<String> keys = new ArrayList<String>();
			ArrayList<String> values = new ArrayList<String>();
			Iterator<String> iterator = map.keySet().iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					try {
						String key = iterator.next();
						String value = map.get(key);
						if (key != null && value != null) {
							keys.add(key);
							values.add(value);
						}
					} catch (Exception e) {
						Logger.e(e.toString());
					}
				}
			}
			if (keys.size() > 0 && values.size() > 0) {
				intent.putStringArrayListExtra("param_key", keys);
				intent.putStringArrayListExtra("param_values", values);
			}
		}
		intent.putExtra("home_page_url", url);
		if (bundle != null) {
			// Applied after home_page_url, so a bundle holding that key replaces the url.
			intent.putExtras(bundle);
		}
		// When the current context is not an Activity, no dialog is shown.
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					NewBrowserDialog dialog = new NewBrowserDialog(context, intent, exitBtn, null, null);
					dialog.show();
				}
			});
		}
	}

	/**
	 * @param url    要加载的网页地址
	 * @param map    要传递的参数列表
	 * @param bundle 要传递的数据
	 * @see 在webview中展示url，并传入url拼接需要的参数列表
	 */
	public static void showWebViewByDialog(String url, HashMap<String, String> map, Bundle... bundle) {
		// Only the first optional bundle is used, and exitBtn is passed as false.
		openUrlWithDialog(url, map, (bundle != null && bundle.length > 0) ? bundle[0] : null, false);
	}

}
