package com.games.gp.sdks.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ui.web.LTWebView;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.SDKDrawableUtil;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class NewBrowserDialog extends BaseDialog {
	/**
	 * Set by each constructor and cleared in dismiss, so it holds the most recently constructed
	 * dialog that has not yet been dismissed.
	 */
	public static Dialog instance = null;
	private LTWebView mWebView = null;
	private Intent intent = null;
	private String strPageUrl = null;
	private Context mContext;
	private SDKDrawableUtil util = null;
	public static final String HOME_PAGE_URL = "home_page_url";
	public static final String PARAM_KEYS = "param_key";
	public static final String PARAM_VALUES = "param_values";
	public static final String PARAM_FRAME_BG_BOOL = "param_frame_bg";
	private CookieManager manager = null;
	/**
	 * Only the five-argument constructor sets this; the default false means no close image is
	 * added in setupWidgets.
	 */
	private boolean isNeedExitButton = false;
	/**
	 * mObjectName and mMethodName name the Unity receiver for the page-close callback; that
	 * message is sent only when both are non-empty.
	 */
	private String mObjectName;
	private String mMethodName;

	/**
	 * The call order matters: loadResource must run before init because init loads strPageUrl, and
	 * setupWidgets must run before init and dismiss because both dereference mWebView.
	 */
	public NewBrowserDialog(Context context, Intent intent) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.mContext = context;
		this.intent = intent;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadResource();
		setupWidgets();
		instance = this;
		init();

	}

	/**
	 * Same sequence as the two-argument constructor; this one also stores the close-button flag
	 * and the Unity callback target before setupWidgets reads them.
	 */
	public NewBrowserDialog(Context context, Intent intent,
			boolean isNeedExitButton, String mObjectName, String mMethodName) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.mObjectName = mObjectName;
		this.mMethodName = mMethodName;
		this.mContext = context;
		this.intent = intent;
		this.isNeedExitButton = isNeedExitButton;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadResource();
		setupWidgets();
		instance = this;
		init();

	}

	/**
	 * Adds "&" unless the URL already ends in "&" or "?". For example, "a?x=1" with ("k","v")
	 * gives "a?x=1&k=v", and "a?" gives "a?k=v". Keys and values are concatenated as given,
	 * without encoding.
	 */
	private String addParam(String url, String key, String value) {
		if (!url.endsWith("&") && !url.endsWith("?")) {
			url += "&";
		}
		url += key + "=" + value;
		return url;
	}

	private String formatUrl(String url, Bundle bundle) {
		if (!url.contains("?")) {
			url += "?";
		}

		if (bundle != null) {
			// Both lists must be present. They are paired by index and the longer list's extra
			// entries are dropped; for example, 3 keys and 2 values give 2 parameters.
			if (bundle.containsKey(PARAM_KEYS)
					&& bundle.containsKey(PARAM_VALUES)) {

				ArrayList<String> keys = bundle
						.getStringArrayList(PARAM_KEYS);
				ArrayList<String> values = bundle
						.getStringArrayList(PARAM_VALUES);

				int len = Math.min(keys.size(), values.size());
				String key = null;
				String value = null;
				for (int i = 0; i < len; i++) {
					key = keys.get(i);
					value = values.get(i);

					url = addParam(url, key, value);
				}
			}

		}

		url = addParam(url, "appid", String.valueOf(Utils.getAppId(GlobalHelper.getmCurrentActivity())));
		url = addParam(url, "app_id", String.valueOf(Utils.getAppId(GlobalHelper.getmCurrentActivity())));
		url = addParam(url, "api", String.valueOf(Constants.api));
		url = addParam(url, "language", Locale.getDefault().getLanguage());
		url = addParam(url, "country", Locale.getDefault().getCountry());
		url = addParam(url, "channel_id", Utils.getChannelId(mContext));
		url = addParam(url, "version", Utils.getVersion(mContext));
		url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(mContext)));

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Reads Constants.isNeedFrame directly, not the PARAM_FRAME_BG_BOOL extra that
		// setupWidgets honours. The subtracted arguments 80 and 120 are twice the per-side margin
		// arguments 40 and 60 that setupWidgets passes to getWidth.
		if (Constants.isNeedFrame) {
			url = addParam(url, "width", String.valueOf(dm.widthPixels-getWidth(80)));
			url = addParam(url, "height",
					String.valueOf(dm.heightPixels-getWidth(80)));
		} else {
			url = addParam(url, "width", String.valueOf(dm.widthPixels-getWidth(120)));
			url = addParam(url, "height",
					String.valueOf(dm.heightPixels-getWidth(120)));
		}
		url = addParam(url, "densityDpi", String.valueOf(dm.densityDpi));
		url = addParam(url, "density", String.valueOf(dm.density));
		// getGameUser() is dereferenced here and on the uid line, so formatUrl requires a current
		// game user.
		url = addParam(url, "regTime", GlobalHelper.getGameUser().getRegTime()
				+ "");
		url = addParam(url, "singing", getSinging());
		url = addParam(url, "uid", GlobalHelper.getGameUser().getUserId());
		url = addParam(url, "token", "");
		Logger.i("url is : " + url);
		return url;
	}

	/**
	 * Delegates to getSingInfo with the dialog's context; the result is "" when the certificate
	 * cannot be read.
	 */
	private String getSinging() {
		return getSingInfo(mContext);
	}

	private void setFunction() {
	}

	/**
	 * mWebView is always non-null here because setupWidgets runs in every constructor. Resetting
	 * Constants.isNeedFrame makes the next dialog default to the framed layout.
	 */
	@Override
	public void dismiss() {
		if (mWebView.getWebView() != null) {
			mWebView.getWebView().stopLoading();
		}
		instance = null;
		Constants.isNeedFrame = true;
		super.dismiss();
	}

	/**
	 * Reads the first signing certificate of the host package and returns its serial number via
	 * parseSignature. Any exception, including a missing package or an empty signatures array,
	 * yields "".
	 */
	public String getSingInfo(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			return parseSignature(packageInfo.signatures[0].toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Parameters are appended unless the extras carry "not_append_params" set to true. When there
	 * are no extras at all, parameters are still appended.
	 */
	protected void init() {
		util = SDKDrawableUtil.getInstance(mContext);
		CookieSyncManager.createInstance(mContext);
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		Bundle bundle = intent.getExtras();
		boolean isNeedAppendParam = bundle == null || !bundle
				.getBoolean("not_append_params", false);
		if (isNeedAppendParam) {
			mWebView.getWebView().loadUrl(formatUrl(strPageUrl, bundle));
		} else {
			mWebView.getWebView().loadUrl(strPageUrl);
		}
		setFunction();

	}

	public void loadResource() {
		util = SDKDrawableUtil.getInstance(mContext);
		strPageUrl = intent.getStringExtra(HOME_PAGE_URL);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is intercepted; every other key and action falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			WebBackForwardList wbList = mWebView.getWebView()
					.copyBackForwardList();
			int cIndex = wbList.getCurrentIndex();
			if (wbList == null || wbList.getSize() == 0
					|| wbList.getCurrentItem() == null
					|| wbList.getCurrentItem().getUrl() == null) {
				return super.onKeyDown(keyCode, event);
			}
			try {
				int step = -1;

				if (wbList.getCurrentItem().getUrl().contains("file:///")) {
					if (wbList.getSize() <= 2) {
						return super.onKeyDown(keyCode, event);
					}
					step = findStepShouldBack();
				} else {
					if (cIndex >= 1) {
						if (wbList.getItemAtIndex(cIndex - 1).getUrl()
								.contains("file:///")) {
							step = -2;
						}
					}
				}

				// Moves by the negative step when the history allows it. If it cannot move that
				// far, the key goes to the default Dialog handling instead.
				if (step < 0) {
					if (mWebView.getWebView().canGoBack()
							&& mWebView.getWebView().canGoBackOrForward(step)) {
						mWebView.getWebView().goBackOrForward(step);
						return true;
					} else {
						return super.onKeyDown(keyCode, event);
					}
				} else {
					if (mWebView.getWebView().canGoBack()) {
						mWebView.getWebView().goBack();
						return true;
					}
				}

			} catch (Exception e) {
				Logger.printStackTrace(e);
				return super.onKeyDown(keyCode, event);
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	private int findStepShouldBack() {
		int step = 0;
		WebBackForwardList wbList = mWebView.getWebView().copyBackForwardList();
		for (int i = wbList.getCurrentIndex(); i >= 0; i -= 2) {
			if (wbList.getItemAtIndex(i).getUrl().contains("file:///")) {
				step -= 2;
			} else {
				break;
			}
		}
		return step;
	}

	/**
	 * Parses the bytes as an X.509 certificate and returns its serial number in decimal. A
	 * CertificateException returns "".
	 */
	public String parseSignature(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			BigInteger serialNumber = cert.getSerialNumber();
			String signNumber = serialNumber.toString();
			System.out.println("signNumber:" + signNumber);

			return signNumber;
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return "";
	}

	public void setupWidgets() {
		// The PARAM_FRAME_BG_BOOL extra overrides the global flag for layout only. The framed
		// variant uses margins of getWidth(40) and shows the frame image; the unframed one uses
		// getWidth(60).
		boolean isNeedFrame = Constants.isNeedFrame;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			isNeedFrame = bundle.getBoolean(PARAM_FRAME_BG_BOOL, isNeedFrame);
		}
		RelativeLayout root = new RelativeLayout(mContext);
		root.setPadding(0, 0, 0, 0);
		root.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		RelativeLayout rlMoveLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		if (isNeedFrame) {
			params.setMargins(getWidth(40), getWidth(40), getWidth(40), getWidth(40));
		} else {
			params.setMargins(getWidth(60), getWidth(60), getWidth(60), getWidth(60));
		}
		rlMoveLayout.setLayoutParams(params);
		// rlLayout is full size and added to root after rlMoveLayout, so the frame drawable is
		// drawn above the web view area.
		RelativeLayout rlLayout = new RelativeLayout(mContext);
		rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		if (isNeedFrame) {
			rlLayout.setBackgroundDrawable(util.getDrawable(
					"assets/adImg/draw_browser_bg.png", scale));
		}
		// Stops and drops any earlier web view before a new one is built; this applies only if
		// setupWidgets is called again.
		if (mWebView != null) {
			mWebView.getWebView().stopLoading();
			mWebView = null;
		}

		// The page-close callback first sends {"status":"0"} to the Unity receiver when both names
		// are set. A failure there is only printed, and the dialog is dismissed either way.
		mWebView = new LTWebView(mContext, new LTWebView.onPageClose() {
			@Override
			public void onClose() {
				if (!TextUtils.isEmpty(mMethodName)
						&& !TextUtils.isEmpty(mObjectName)) {
					try {
						JSONObject object = new JSONObject();
						object.put("status", "0");
						UnityHelper.UnitySendMessage(mObjectName, mMethodName,
								object.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dismiss();
			}
		});
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mWebView.setLayoutParams(webParams);
		rlMoveLayout.addView(mWebView);
		// The close image is aligned to the right of the moving layout. Tapping it dismisses the
		// dialog without sending the Unity message.
		if (isNeedExitButton) {
			ImageView ivClose = new ImageView(mContext);
			RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlparams.setMargins(getWidth(50), getWidth(10), getWidth(80), 0);
			rlparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivClose.setLayoutParams(rlparams);
			ivClose.setImageDrawable(util.getDrawable(
					"assets/ad/shell_close.png", scale));
			rlMoveLayout.addView(ivClose);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		root.addView(rlMoveLayout);
		root.addView(rlLayout);

		setContentView(root);

		Window mWindow = getWindow();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Width and height are set to the display's pixel size, taken from the context's resource
		// metrics.
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		/**
		 * 设置对话框背景为全屏
		 */
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
	}
}
