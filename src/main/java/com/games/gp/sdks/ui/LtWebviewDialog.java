/*
 * Hosts a full-screen dialog whose layout holds an LTWebView, loaded with a home page URL taken
 * from the launching Intent. The constructor sets the layout and stores the Intent and the Unity
 * callback names, then calls init. init builds the query string through formatUrl and addParam,
 * loads the page and wires up the close paths. formatUrl appends the caller's key/value pairs
 * first, then device, app and user fields, including a certificate serial number read through
 * getSingInfo and parseSignature. Closing from inside the web page sends a status message to Unity
 * when both callback names are set, while the back-to-game button only dismisses.
 */
package com.games.gp.sdks.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ui.web.LTWebView;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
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

/**
 * webView
 */
public class LtWebviewDialog extends BaseDialog {

    private Context mContext;
    /**
     * Bundle keys for two parallel string lists; formatUrl turns them into query pairs, index by
     * index.
     */
    public static final String PARAM_KEYS = "param_key";
    public static final String PARAM_VALUES = "param_values";
    public static final String PARAM_FRAME_BG_BOOL = "param_frame_bg";
    /**
     * Intent extra holding the base URL; it must be present, because formatUrl calls contains on
     * it.
     */
    public static final String HOME_PAGE_URL = "home_page_url";
    private LTWebView mWebView = null;
    private Intent mintent;
    private JSONObject mobj;

    private int LOGIN_TYPE = -1;

    private boolean ischangeLogin = false;

    private String mObjectName;
    private String mMethodName;
    private String mloadUrl;

    public LtWebviewDialog(Context context, Intent intent, boolean isFrameBg,String objectName,String methodName) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The layout must be set before init, which looks up the container and the button in it by
        // id name.
        setContentView(R.layout.gp_webview_dialog);
        mContext = context;
        mintent = intent;
        mObjectName = objectName;
        mMethodName = methodName;
        setCancelable(false);
        // mloadUrl has to be assigned before init runs, since init passes it to formatUrl.
        mloadUrl = intent.getStringExtra(HOME_PAGE_URL);
        setCanceledOnTouchOutside(false);
        init();
        // One second after construction, on Android P and above, the window is allowed into the
        // display cutout area and laid out behind the system bars.
        GlobalHelper.waitForMillIs(new Runnable() {
            @Override
            public void run() {
                Logger.i("延迟一秒拉全屏");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Window window = getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        }, 1000);

    }

    // 拼接url
    private String addParam(String url, String name, String val) {
        String splitStr = "&";
        // No separator is added when the URL already ends with '&' or '?'. Example: "x?" plus (a,
        // 1) gives "x?a=1"; then adding (b, 2) gives "x?a=1&b=2".
        if (url.endsWith(splitStr) || url.endsWith("?")) {
            splitStr = "";
        }
        return url + splitStr + name + "=" + val;
    }

    // 处理外部传来的参数
    private String formatUrl(String url, Bundle extra) {
        // Guarantees a '?', so the first pair starts the query; a URL that already has a query
        // gets its new pairs joined with '&'.
        if (!url.contains("?")) {
            url = url + "?";
        }
        if (extra != null && extra.containsKey(PARAM_KEYS) && extra.containsKey(PARAM_VALUES)) {
            ArrayList<String> keys = extra.getStringArrayList(PARAM_KEYS);
            ArrayList<String> vals = extra.getStringArrayList(PARAM_VALUES);
            // Pairs are matched by index and stop at the end of the shorter list, so extra keys or
            // values are dropped; both lists must be non-null once both keys are present.
            int n = Math.min(keys.size(), vals.size());
            for (int i = 0; i < n; i++) {
                url = addParam(url, keys.get(i), vals.get(i));
            }
        }

        // The same app id is sent under both appid and app_id.
        url = addParam(url, "appid", String.valueOf(Utils.getAppId(GlobalHelper.getmCurrentActivity())));

        url = addParam(url, "app_id", String.valueOf(Utils.getAppId(GlobalHelper.getmCurrentActivity())));
        url = addParam(url, "api", String.valueOf(Constants.api));
        url = addParam(url, "language", Locale.getDefault().getLanguage());
        url = addParam(url, "country", Locale.getDefault().getCountry());
        url = addParam(url, "channel_id", Utils.getChannelId(mContext));
        url = addParam(url, "version", Utils.getVersion(mContext));
        url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(mContext)));
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The reported size is the screen size in pixels minus getWidth(80) or getWidth(120),
        // chosen by Constants.isNeedFrame.
        if (Constants.isNeedFrame) {
            url = addParam(url, "width", String.valueOf(metrics.widthPixels - getWidth(80)));
            url = addParam(url, "height", String.valueOf(metrics.heightPixels - getWidth(80)));
        } else {
            url = addParam(url, "width", String.valueOf(metrics.widthPixels - getWidth(120)));
            url = addParam(url, "height", String.valueOf(metrics.heightPixels - getWidth(120)));
        }

        // 屏幕密度
        url = addParam(url, "densityDpi", String.valueOf(metrics.densityDpi));
        url = addParam(url, "density", String.valueOf(metrics.density));
        url = addParam(url, "regTime", "" + GlobalHelper.getGameUser().getRegTime());
        // Decimal serial number of the app's signing certificate, or an empty string when it
        // cannot be read.
        url = addParam(url, "singing", getSinging());
        url = addParam(url, "uid", GlobalHelper.getGameUser().getUserId());
        url = addParam(url, "token", "");
        Logger.i("url is : " + url);
        return url;
    }

    private String getSinging() {
        return getSingInfo(mContext);
    }

    private void init() {
        mWebView = new LTWebView(mContext, new LTWebView.onPageClose() {
            @Override
            public void onClose() {
                Logger.i("11111");
                if(!TextUtils.isEmpty(mMethodName) && !TextUtils.isEmpty(mObjectName)){
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status","0");
                        UnityHelper.UnitySendMessage(mObjectName,mMethodName,json.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                dismiss();
            }
        });
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        Bundle bundle = mintent.getExtras();
        String loadUrl = formatUrl(mloadUrl, bundle);
        mWebView.getWebView().loadUrl(loadUrl);
        // Views are found by resource name through Utils.getId, so the layout must define ids
        // named gsdk_webview_context and gsdk_webview_id_backgame.
        RelativeLayout main = (RelativeLayout) findViewById(Utils.getId(mContext, "gsdk_webview_context"));
        main.addView(mWebView);
        Button button = (Button) findViewById(Utils.getId(mContext, "gsdk_webview_id_backgame"));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The back-to-game button dismisses without notifying Unity.
                dismiss();
            }
        });
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取签名数据
     */
    public String getSingInfo(Context context) {
        try {
            // Only the first signature from GET_SIGNATURES is parsed; any exception, including one
            // from an empty array, falls through to return an empty string.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = pInfo.signatures;
            byte[] sig = signatures[0].toByteArray();
            return parseSignature(sig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decodes the bytes as an X.509 certificate and returns its serial number as a base-10 string;
     * a CertificateException yields an empty string.
     */
    public String parseSignature(byte[] signature) {

        String signNumber;

        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            BigInteger signatureNumber = cert.getSerialNumber();
            signNumber = signatureNumber.toString();
            System.out.println("signNumber:" + signNumber);
        } catch (CertificateException e) {
            e.printStackTrace();
            signNumber = "";
        }
        return signNumber;
    }


}
