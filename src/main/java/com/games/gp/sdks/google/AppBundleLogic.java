/*
 * Wraps Play Asset Delivery's AssetPackManager. init or onResume obtains the manager, onResume
 * registers one state listener, and onPause unregisters it. downloadAssets starts a fetch, and
 * each state update reaching the listener becomes an AppBundleResult (pack name, status code,
 * message) for the callback given to init; several states also send a Firebase event. The message
 * carries per-status data: the fraction downloaded, the error code, or the cellular-confirmation
 * outcome "0", "1" or "2". Apart from onPause, the methods that use the manager need init or
 * onResume to have run first.
 */
package com.games.gp.sdks.google;

import android.app.Activity;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.google.models.AppBundleResult;
import com.games.gp.sdks.google.models.AssetBundlePath;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.Collections;
import java.util.Map;

class AppBundleLogic {

	/**
	 * Set to true once the cellular-data dialog is shown and never reset here, so the dialog
	 * appears at most once per process.
	 */
	private static boolean waitForWifiConfirmationShown = false;
	/**
	 * Shared by all methods; created lazily by init or onResume and then kept.
	 */
	private static AssetPackManager manager = null;

	/**
	 * A single instance, so onPause unregisters the same object that onResume registered.
	 */
	private static AssetPackStateUpdateListener listener = new AssetPackStateUpdateListener() {

		@Override
		public void onStateUpdate(AssetPackState state) {
			Logger.i("onStateUpdate: " + state.status());
			switch (state.status()) {
			case AssetPackStatus.DOWNLOADING:
				long downloaded = state.bytesDownloaded();
				long totalSize = state.totalBytesToDownload();
				// Converting to double before dividing keeps the fraction; long division would
				// give 0 until the pack is complete.
				double percent = downloaded * 1.0;
				percent = percent / totalSize;
				// A fraction, not a percent: 2,500,000 of 10,000,000 bytes gives 0.25, sent as
				// "0.2500". With a zero total the floating division yields NaN or Infinity instead
				// of throwing. The default locale formats the number, so the separator may be a
				// comma.
				String percentDone = String.format("%.4f",percent);
				Logger.i("PercentDone="+percentDone);
				reportMsg(state.name(),state.status(),percentDone);
				break;
			case AssetPackStatus.CANCELED:
				reportMsg(state.name(),state.status(),"");
				Logger.i("CANCELED");
				break;
			case AssetPackStatus.COMPLETED:
				reportMsg(state.name(),state.status(),"");
				Logger.i("COMPLETED");
				FirebaseEventsHelper.SendEvent("AABDownCompleted",state.name());
				break;
			case AssetPackStatus.FAILED:
				// The message is the numeric error code as text.
				reportMsg(state.name(),state.status(),""+state.errorCode());
				Logger.e("FAILED:" + state.errorCode());
				FirebaseEventsHelper.SendEvent("AABDownFail",state.name());
				break;
			case AssetPackStatus.NOT_INSTALLED:
				reportMsg(state.name(),state.status(),"");
				Logger.i("NOT_INSTALLED");
				FirebaseEventsHelper.SendEvent("AABDownNotInstall",state.name());
				break;
			case AssetPackStatus.PENDING:
				reportMsg(state.name(),state.status(),"");
				Logger.i("Pending");
				break;
			case AssetPackStatus.TRANSFERRING:
				reportMsg(state.name(),state.status(),"");
				break;
			case AssetPackStatus.UNKNOWN:
				reportMsg(state.name(),state.status(),"unknown code");
				FirebaseEventsHelper.SendEvent("AABDownUnKown",state.name());
				break;
			case AssetPackStatus.WAITING_FOR_WIFI:
				// The first WAITING_FOR_WIFI update reports "0" and opens the dialog. Acceptance
				// then reports "1" and denial "2"; other result codes report nothing. Later
				// updates of this state only send the Firebase event.
				if (!waitForWifiConfirmationShown) {
					reportMsg(state.name(),state.status(),"0");
					// Needs a current activity from GlobalHelper to host the dialog.
					manager.showCellularDataConfirmation(GlobalHelper.getmCurrentActivity())
							.addOnSuccessListener(new OnSuccessListener<Integer>() {
								@Override
								public void onSuccess(Integer resultCode) {
									if (resultCode == Activity.RESULT_OK) {
										reportMsg(state.name(),state.status(),"1");
										Logger.d("Confirmation dialog has been accepted.");
									} else if (resultCode == Activity.RESULT_CANCELED) {
										reportMsg(state.name(),state.status(),"2");
										Logger.d("Confirmation dialog has been denied by the user.");
									}
								}
							});
					waitForWifiConfirmationShown = true;
				}
				FirebaseEventsHelper.SendEvent("AABDownWaitWifi",state.name());
				break;
			}
		}
	};

	//回调对象
	private static Action<AppBundleResult> mCallback = null;

	/**
	 * The callback is replaced on each call, but the manager is created only once. The current
	 * activity must be non-null the first time.
	 */
	public static void init(Action<AppBundleResult> callback) {
		Activity activity = GlobalHelper.getmCurrentActivity();
		mCallback = callback;
		if (manager == null) {
			manager = AssetPackManagerFactory.getInstance(activity.getApplicationContext());
		}
	}

	public static void onPause(){
		if(manager!=null){
			manager.unregisterListener(listener);
		}
	}
	public static void onResume(){
		if (manager == null) {
			manager = AssetPackManagerFactory.getInstance(GlobalHelper.getmCurrentActivity().getApplicationContext());
		}
		manager.registerListener(listener);
	}
	public static void cancelDownload(String assetName){
		Logger.i("cancelDownload : "+assetName);
		// cancel takes a list, so the single name is wrapped.
		manager.cancel(Collections.singletonList(assetName));
	}
	public static void downloadAssets(String assetName){
		Logger.i("downloadAssets : "+assetName);
		// The success listener below only logs. Progress and completion reach the callback only
		// through the listener registered in onResume, and a failed fetch reports through
		// onFailure.
		manager.fetch(Collections.singletonList(assetName))
				.addOnSuccessListener(new OnSuccessListener<AssetPackStates>() {
					@Override
					public void onSuccess(AssetPackStates assetPackStates) {
						Logger.i("downloadAssets["+assetName+"] > onSuccess > ");
						if(assetPackStates == null){
							return;
						}
						// Exceptions thrown while logging pack states are swallowed, so they
						// cannot escape the task callback.
						try {
							Map<String, AssetPackState> dic = assetPackStates.packStates();
							if(dic==null){
								return;
							}
							for(String key : dic.keySet()){
								AssetPackState state = dic.get(key);
								if(state==null){
									continue;
								}
								Logger.i("downloadAssets["+assetName+"] > onSuccess > AssetPackState > "
										+ state.name() + " > " + state.status() + " > "
										+ state.bytesDownloaded() + " > " + state.totalBytesToDownload() + " > "
										+ state.transferProgressPercentage() + " > " + state.errorCode());
							}
						}catch(Exception e){

						}
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						Logger.i("downloadAssets["+assetName+"] > onFailure > "+e.getMessage());
						// Reported as FAILED with the message "failure" instead of a numeric error
						// code, which tells it apart from listener failures.
						reportMsg(assetName,AssetPackStatus.FAILED,"failure");
						FirebaseEventsHelper.SendEvent("AABDownFailure",assetName);
					}
				})
				.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
					@Override
					public void onComplete(Task<AssetPackStates> task) {
						if (task.isSuccessful()) {
							Logger.i("downloadAssets["+assetName+"] > onComplete > isSuccessful");
						}
						if (task.isComplete()) {
							Logger.i("downloadAssets["+assetName+"] > onComplete > isComplete");
						}
						if (task.getException() != null) {
							Logger.i("downloadAssets["+assetName+"] > onComplete > getException > "+task.getException().getMessage());
						}
					}
				});
	}
	public static AssetBundlePath getAssetsPath(String assetsName,String file){
		Logger.i("getAssetsPath:"+assetsName+","+file);
		// The file is looked up under an "assetpack/" prefix inside the pack, e.g. "maps/a.bin"
		// becomes "assetpack/maps/a.bin". Null is returned when no location is available.
		AssetLocation location = manager.getAssetLocation(assetsName,"assetpack/"+file);
		if(location==null){
			return null;
		}
		AssetBundlePath ret = new AssetBundlePath();
		// Copies the location so a caller can read size bytes starting at offset in the file at
		// path.
		ret.path = location.path();
		ret.offset = location.offset();
		ret.size = location.size();
		return ret;
	}
	public static void removeDownloadedAssets(String assetName){
		Logger.i("removeDownloadedAssets : "+assetName);
		// The outcome is only logged; the callback gets no status for removals.
		manager.removePack(assetName)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						if (task.isSuccessful()) {
							Logger.i("removeDownloadedAssets["+assetName+"] > onComplete > isSuccessful");
						}
						if (task.isComplete()) {
							Logger.i("removeDownloadedAssets["+assetName+"] > onComplete > isComplete");
						}
						if (task.getException() != null) {
							Logger.i("removeDownloadedAssets["+assetName+"] > onComplete > getException > "+task.getException().getMessage());
						}
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						Logger.i("removeDownloadedAssets["+assetName+"] > onFailure > "+e.getMessage());
					}
				})
				.addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						Logger.i("removeDownloadedAssets["+assetName+"] > onSuccess");
					}
				});
	}

	/**
	 * Results are dropped silently if init has not supplied a callback.
	 */
	private static void reportMsg(String assetName,int status,String msg) {
		AppBundleResult ret = new AppBundleResult();
		ret.assetName = assetName;
		ret.msg = msg;
		ret.status = status;
		if (mCallback != null) {
			mCallback.onResult(ret);
		}
	}
}
