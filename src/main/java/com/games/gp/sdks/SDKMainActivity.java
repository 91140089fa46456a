/*
 * Unity's activity, extended so the SDK sees each lifecycle step. onCreate registers the activity,
 * picks a server node, starts the modules and then the app log, in that order. Resume and pause
 * are passed to the modules, and activity and permission results are forwarded to the SDK as
 * events.
 */
package com.games.gp.sdks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.events.GEventsDispatcher;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.net.HostHelper;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ModuleManager;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

/**
 * The game's activity: starts the SDK's modules and hands the SDK what Android tells it.
 */
public class SDKMainActivity extends UnityPlayerActivity {
	// 跳转到了FB小组
	public static boolean isJumpToFBGroup = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the SDK setup below, so anything in it that reads GlobalHelper's current
		// activity gets this one.
		GlobalHelper.setCurrentActivity(this);
		// 选择服务器节点, once, before the SDK's first node-based request
		HostHelper.trySelectNode(null);
		ModuleManager.InitModules(this);
		// 事件日志: ids and the cache resend, then the install report (sent until it succeeds once)
		AppLog.initLog(this);
		AppLog.installTracking();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every resume, so the stored activity is this one again after a pause.
		GlobalHelper.setCurrentActivity(this);
		ModuleManager.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ModuleManager.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LEventsManager.sendOnActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			JSONObject datas = new JSONObject();
			// Stops at the shorter array, so a length mismatch never indexes past either one: 2
			// permissions with 1 result report only the first.
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				// 1 means granted and 0 means any other result.
				datas.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED ? 1 : 0);
			}
			JSONObject event = new JSONObject();
			event.put("name", "onRequestPermissionsResult");
			event.put("requestCode", requestCode);
			event.put("datas", datas);
			GEventsDispatcher.dispatherEvent("GGameActivity_EVENT", event);
		} catch (Exception e) {
			// Any failure while building or dispatching the event is only logged, and the event is
			// not sent.
			Logger.printStackTrace(e);
		}
	}
}
