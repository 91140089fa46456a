/*
 * Wraps the Facebook SDK for login, profile lookup, link and photo sharing, game requests and
 * app-event logging, all through static state. Init stores the activity that login and sharing
 * use. It also returns a listener that feeds activity results into the pending CallbackManagers
 * and then drops them, so dialog results arrive only if the host routes them through that
 * listener. Game requests go through TryLogin, which fetches the user profile once and caches it
 * in selfInfo. Event logging uses one lazily created AppEventsLogger and catches its failures.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.data.ActivityResultData;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class FacebookShareManager {

	private static Activity mActivity;
	/**
	 * The share dialog registers on mFbCB under this request code.
	 */
	private final static int SHARE_REQUEST_CODE = 8901;
	/**
	 * mFbCB serves both login and sharing, and mGameRequest serves game requests. The Init
	 * listener nulls each after it forwards a result, so the next flow creates a fresh manager.
	 */
	private static CallbackManager mFbCB, mGameRequest;
	private static FacebookCallback<Sharer.Result> facebookCallback = null;
	private static AppEventsLogger mFBLogger = null;
	private static boolean isGrantedFacebookPublishActions = false;

	private static class FBUser {
		public JSONObject rawData;
		public String gender, avatar, name, id, locale;

		/**
		 * Missing fields become empty strings. avatar stays null unless picture.data.url is
		 * present and readable.
		 */
		public void Init(JSONObject data) {
			rawData = data;
			id = data.optString("id", "");
			name = data.optString("name", "");
			gender = data.optString("gender", "");
			locale = data.optString("locale", "");
			if (data.has("picture")) {
				try {
					avatar = data.getJSONObject("picture")
							.getJSONObject("data").getString("url");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public String toString() {
			JSONObject o = new JSONObject();
			try {
				o.put("id", id);
				o.put("name", name);
				o.put("gender", gender);
				o.put("locale", locale);
				// The avatar is written under the key "icon"; a null avatar leaves the key out.
				o.put("icon", avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return o.toString();
		}
	}

	/**
	 * Set after the first profile fetch that returns an object, and never cleared in this class.
	 * Later TryLogin calls get this cached object without another request.
	 */
	private static FBUser selfInfo;

	public static OnResultListener Init(final Activity activity) {

		mActivity = activity;
		try {
			// Probes for the SDK class so that builds without it get null back.
			Class.forName("com.facebook.FacebookSdk");
		} catch (Exception e) {
			Logger.d("当前sdk不支持facebook分享");
			return null;
		}
		OnResultListener mActivityResultListener = new OnResultListener() {

			@Override
			public void OnResult(boolean isSuccess, Object data) {

				// Only ActivityResultData payloads are handled; the isSuccess flag is ignored.
				if (data == null || !(data instanceof ActivityResultData))
					return;

				ActivityResultData result = (ActivityResultData) data;

				if (result == null)
					return;

				// Both managers get every result whatever its requestCode. Each is then nulled, so
				// a single activity result ends both pending flows.
				if (mGameRequest != null) {
					mGameRequest.onActivityResult(result.requestCode,
							result.resultCode, result.intent);

					mGameRequest = null;
				}

				if (mFbCB != null) {
					mFbCB.onActivityResult(result.requestCode, result.resultCode,
							result.intent);

					mFbCB = null;
				}

			}

		};
		return mActivityResultListener;
	}

	public static void InitModule(Activity context) {
		try {
			Log.e("Unity", "facebook init ");
			// Initializes only if the SDK is not initialized yet. Any exception is logged and
			// swallowed.
			if (!FacebookSdk.isInitialized()) {
				Log.e("Unity", "facebook init 111");
				FacebookSdk.sdkInitialize(context.getApplicationContext());
			}
		} catch (Exception e) {
			Log.e("Unity", "facebook init error");
		}
	}

	public static void InitModuleCon(Context context) {
		// Unlike InitModule, this checks no state and catches nothing.
		FacebookSdk.sdkInitialize(context.getApplicationContext());
	}

	public static void Login(final Action<FBUser> callback) {
		TryLogin(callback);
	}

	private static void TryLogin(final Action<FBUser> callback) {

		// A valid, unexpired token skips the login UI; the profile is then fetched only if none is
		// cached.
		if (!getIsLoggedIn()) {
			// This callback fires only after the Init listener forwards the login activity's
			// result into mFbCB.
			LoginManager.getInstance().registerCallback(getFbCallback(),
					new FacebookCallback<LoginResult>() {
						@Override
						public void onCancel() {
							Log.e("Unity", "login Cancel");

							if (callback != null) {
								callback.onResult(null);
							}

						}

						@Override
						public void onError(FacebookException error) {
							Log.e("Unity", "login " + error.getMessage());

							if (callback != null) {
								callback.onResult(null);
							}
						}

						@Override
						public void onSuccess(LoginResult result) {
							Log.e("Unity", "login onSuccess");

							checkPublishPermissionGranted(result
									.getRecentlyGrantedPermissions());

							if (selfInfo == null) {
								String uid = AccessToken.getCurrentAccessToken()
										.getUserId();
								getUserInfoLogic(uid, new Action<JSONObject>() {
									@Override
									public void onResult(JSONObject object) {

										if (object != null) {
											selfInfo = new FBUser();
											selfInfo.Init(object);
										}

										// Inside this branch selfInfo was null, so a failed fetch
										// hands the caller null.
										if (callback != null)
											callback.onResult(selfInfo);
									}
								});
							} else {
								if (callback != null)
									callback.onResult(selfInfo);
							}

						}
					});

			List<String> permissions = new ArrayList<String>();
			permissions.add("public_profile");

			// Relies on the activity stored by Init.
			LoginManager.getInstance().logInWithReadPermissions(mActivity,
					permissions);
		} else {
			if (selfInfo == null) {
				AccessToken token = AccessToken.getCurrentAccessToken();
				if (token != null) {

					String uid = token.getUserId();
					getUserInfoLogic(uid, new Action<JSONObject>() {
						@Override
						public void onResult(JSONObject object) {

							if (object != null) {
								selfInfo = new FBUser();
								selfInfo.Init(object);
							}

							if (callback != null)
								callback.onResult(selfInfo);
						}
					});
				} else {
					// No current token means no user to fetch, so the caller gets null.
					if (callback != null) {
						callback.onResult(null);
					}
				}

			} else {
				if (callback != null) {
					callback.onResult(selfInfo);
				}
			}

		}
	}

	private static void checkPublishPermissionGranted(Set<String> results) {
		if (results == null)
			return;
		if (results.size() == 0)
			return;
		for (String result : results) {
			Logger.d(result);
		}
		// Only the exact permission name "publish_actions" sets the flag, and nothing here clears
		// it.
		if (results.contains("publish_actions")) {
			isGrantedFacebookPublishActions = true;
		}
	}

	private static AppEventsLogger getFBLogger() {
		try {
			// Built on first use from the current activity. If creation throws, null is returned.
			// Callers' getFBLogger().logX calls then throw NullPointerException, which each
			// catches as Throwable.
			if (mFBLogger == null)
				mFBLogger = AppEventsLogger.newLogger(GlobalHelper
						.getmCurrentActivity());
			return mFBLogger;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	private static CallbackManager getFbCallback() {
		if (mFbCB == null)
			mFbCB = CallbackManager.Factory.create();
		return mFbCB;
	}

	private static boolean getIsLoggedIn() {

		AccessToken token = AccessToken.getCurrentAccessToken();

		// Expired tokens count as logged out, which sends TryLogin back through the login UI.
		return token != null && !token.isExpired();
	}

	private static void getUserInfoLogic(final String uid,
			final Action<JSONObject> callback) {

		Bundle params = new Bundle();
		// Only id, name and picture are requested, so FBUser gender and locale end up as empty
		// strings.
		params.putString("fields", "id,name,picture");
		GraphRequest.Callback graphCallback = new GraphRequest.Callback() {

			@Override
			public void onCompleted(GraphResponse response) {
				if (callback == null)
					return;

				if (response == null) {
					callback.onResult(null);
					return;
				}

				JSONObject body = response.getJSONObject();

				Logger.e("getRawResponse=" + response.getRawResponse());

				if (body != null) {
					// A body without "id" counts as failure and is passed on as null.
					if (!body.has("id")) {
						body = null;
					}
				}
				callback.onResult(body);

			}
		};

		// The uid is the Graph path, so the request reads that user's node. The callback runs
		// asynchronously.
		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(), uid, params, HttpMethod.GET,
				graphCallback);
		request.executeAsync();

	}

	public static void jumpToFBPage(String url) {

		try {
			Activity activity = GlobalHelper.getmCurrentActivity();

			// Does nothing unless the Facebook app package is installed; the intent is then pinned
			// to that package.
			if (!Utils.isInstall(activity, "com.facebook.katana")) {
				return;
			}

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("com.facebook.katana");
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void logPurchaseEvent(float price) {

		try {
			// Zero or negative prices are skipped. The float is widened to double inside
			// BigDecimal.valueOf, so the logged amount carries float rounding.
			if (price <= 0)
				return;

			getFBLogger().logPurchase(BigDecimal.valueOf(price),
					Currency.getInstance("USD"));

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public static void logSubscribeEvent(String orderid, double price) {

		Bundle params = new Bundle();
		// The order id and currency travel as event parameters, and the price is the event's
		// value.
		params.putString("fb_order_id", orderid);
		params.putString("fb_currency", "USD");

		try {
			getFBLogger().logEvent("Subscribe", price, params);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public static void sendAdImpressionEvent() {

		try {
			sendEvent("AdImpression", "");
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public static void sendAppActivatedEvent() {

		try {
			sendEvent("fb_mobile_activate_app", "");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void sendCompletedRegistrationEvent() {

		try {
			sendEvent("fb_mobile_complete_registration", "");
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public static void sendEvent(String eventName, String params) {

		Logger.i("sendEvent:" + eventName + " ==> " + params);

		// Empty params log a bare event. Otherwise params must be a JSON object string.
		if (TextUtils.isEmpty(params)) {
			try {
				getFBLogger().logEvent(eventName);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return;
		}

		Bundle mParams = new Bundle();
		try {
			// If the JSON is malformed, the exception is swallowed and the event is still logged
			// with whatever keys were copied, typically none.
			JSONObject o = new JSONObject(params);
			Iterator<String> it = o.keys();
			String tmpKey;
			while (it.hasNext()) {
				tmpKey = it.next();
				// Every value is sent as a string, e.g. {"level":5} becomes the Bundle entry
				// level="5".
				mParams.putString(tmpKey, o.optString(tmpKey));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getFBLogger().logEvent(eventName, mParams);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public static void sendFBValueEvent(final String eventName, double value) {

		try {
			Logger.i("sendFBValueEvent:" + eventName + " ==> " + value);
			getFBLogger().logEvent(eventName, value);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public static void sendGameRequest(final String message,
			final Action2<Boolean, String> callback) {
		TryLogin(new Action<FBUser>() {

			@Override
			public void onResult(FBUser data) {

				// TryLogin also calls back on cancel or error, so this recheck stops the dialog
				// when login failed. The caller's callback is then never invoked.
				if (!getIsLoggedIn())
					return;

				// Each request gets its own manager, which the Init listener feeds the dialog's
				// activity result.
				mGameRequest = CallbackManager.Factory.create();
				GameRequestDialog mDialog = new GameRequestDialog(
						GlobalHelper.getmCurrentActivity());
				mDialog.registerCallback(mGameRequest,
						new FacebookCallback<GameRequestDialog.Result>() {

							@Override
							public void onCancel() {
								mGameRequest = null;

								Logger.e("sendGameRequest onCancel");

								if (callback != null) {
									callback.onResult(false, "cancel");
								}
							}

							@Override
							public void onError(FacebookException error) {
								mGameRequest = null;

								Logger.e("sendGameRequest onError:"
										+ error.getMessage());

								if (callback != null) {
									callback.onResult(false, "error");
								}
							}

							@Override
							public void onSuccess(GameRequestDialog.Result result) {
								mGameRequest = null;

								Logger.e("sendGameRequest onSuccess");
								Logger.e("sendGameRequest onSuccess requestId="
										+ result.getRequestId());
								List<String> recipients = result
										.getRequestRecipients();

								if (recipients != null) {
									for (int i = 0; i < recipients.size(); i++) {
										Logger.e("sendGameRequest onSuccess recipients>>"
												+ recipients.get(i));
									}
								}

								if (callback != null) {
									// The success text is the recipient count, e.g. "3", or "0"
									// when the list is null.
									callback.onResult(true, ""
											+ (recipients != null ? recipients.size() : 0));
								}

							}
						});

				GameRequestContent content = new GameRequestContent.Builder()
						.setMessage(message).build();

				mDialog.show(content);
			}
		});

	}

	public static void share(final String path,
			final Action2<Boolean, String> callback) {

		try {
			Class.forName("com.facebook.FacebookSdk");
		} catch (Exception e) {
			Logger.d("当前sdk不支持facebook分享");

			if (callback != null) {
				callback.onResult(false, "fail");
			}

			return;
		}
		Logger.i("imagePath:" + path);

		try {
			if (!FacebookSdk.isInitialized()) {
				// Uses the activity from Init and a callback request-code offset of 1. A failure
				// here does not stop the share.
				FacebookSdk.sdkInitialize(mActivity, 1,
						new FacebookSdk.InitializeCallback() {

							@Override
							public void onInitialized() {
								Logger.e("onInitialized");
							}
						});
			}
		} catch (Exception e) {
			// initialization failures are ignored; the share attempt continues
		}

		facebookCallback = new FacebookCallback<Sharer.Result>() {

				@Override
				public void onCancel() {
					Log.e("Unity", "onCancel");

					if (callback != null) {
						callback.onResult(false, "cancel");
					}
				}

				@Override
				public void onError(FacebookException error) {
					Log.e("Unity", "onError " + error.getMessage());

					if (callback != null) {
						callback.onResult(false, "fail");
					}
				}

				@Override
				public void onSuccess(Sharer.Result result) {
					Log.e("Unity", "onSuccess");
					if (callback != null) {
						callback.onResult(true, "");
					}
				}
			};

		ShareDialog mShareDialog = null;
		ShareContent content = null;
		// An empty path shares a store link with a fixed quote. "dynmic" shares a link built from
		// the app id. Anything else goes down the photo path.
		if (TextUtils.isEmpty(path) || "dynmic".equals(path)) {

			if (ShareDialog.canShow(ShareLinkContent.class)) {
				String contentUrl = "";

				if (TextUtils.isEmpty(path)) {
					// Built from the host package name plus an FB utm_source referrer.
					contentUrl = "https://play.google.com/store/apps/details?id="
							+ mActivity.getPackageName();
					contentUrl += "&referrer=utm_source%3DFB";
					content = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse(contentUrl))
							.setQuote("Top 10 New Games,Free Download today!")
							.build();
				} else {
					// The current time in milliseconds makes the URL differ on every call.
					contentUrl = "http://api.sharehost.example/Fbshare?app_id="
							+ Utils.getAppId(GlobalHelper.getmCurrentActivity())
							+ "&time=" + System.currentTimeMillis();
					content = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse(contentUrl)).build();
				}
			}
		} else {
			if (ShareDialog.canShow(SharePhotoContent.class)) {

				String imageUri = path;

				if (!imageUri.startsWith("file")) {
					imageUri = "file://" + path;
				}

				SharePhoto myPhoto = new SharePhoto.Builder()
						.setImageUrl(Uri.parse(imageUri)).build();
				content = new SharePhotoContent.Builder()
						.addPhoto(myPhoto).build();

				Logger.d(imageUri);
			}
		}

		// content stays null when canShow rejects the chosen content type; the caller then gets
		// false with "fail".
		if (content != null) {
			mShareDialog = new ShareDialog(mActivity);
			// Registers on the same manager that login uses, which the Init listener nulls after
			// forwarding its first result.
			mShareDialog.registerCallback(getFbCallback(), facebookCallback,
					SHARE_REQUEST_CODE);
			mShareDialog.show(content);
		} else {
			if (callback != null) {
				callback.onResult(false, "fail");
			}
		}

	}

}
