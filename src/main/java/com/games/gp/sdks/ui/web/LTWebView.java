package com.games.gp.sdks.ui.web;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * The view the SDK's page dialogs show: a WebView that keeps links inside it. A page closes its
 * dialog by calling the JS bridge "gpsdk": {@code window.gpsdk.closePage()}.
 */
public class LTWebView extends RelativeLayout {

    public interface onPageClose {
        void onClose();
    }

    private final WebView mWebView;
    private final onPageClose mPageClose;

    public LTWebView(Context context, onPageClose pageClose) {
        super(context);
        mPageClose = pageClose;
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(this, "gpsdk");
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return mWebView;
    }

    /** Called by the page on the bridge's own thread; the dialog is closed on the UI thread. */
    @JavascriptInterface
    public void closePage() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mPageClose != null) {
                    mPageClose.onClose();
                }
            }
        });
    }
}
