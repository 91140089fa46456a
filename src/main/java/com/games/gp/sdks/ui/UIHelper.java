/*
 * Builds an Intent with the page url, optional matching key and value lists, and any extra bundle
 * values, then shows a NewBrowserDialog on the current activity's UI thread. The privacy and user
 * agreement pages are built from one host template with the server node filled in. Both open with
 * the exit button on and no Unity callback.
 */
package com.games.gp.sdks.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.games.gp.sdks.net.HostHelper;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Opens web pages in NewBrowserDialog over the current activity.
 */
public class UIHelper {

    /** The SDK's page host; "XXX" is replaced by the server node, as for the account page. */
    private static final String PAGE_URL = "https://gameh5XXX.sdkhost.example/?m=Home&c=Web&a=";

    /**
     * @param url    要加载的网页地址
     * @param map    要传递的参数列表
     * @see 在webview中展示url，并传入url拼接需要的参数列表
     */
    public static void showWebViewByDialog(String url, HashMap<String, String> map) {
        openWebUrlDialog(url, map, null, false, null, null);
    }

    /**
     * When objectName and methodName are both set, a close from the page sends them
     * {"status":"0"}.
     */
    public static void openWebUrlDialog(String url, HashMap<String, String> map, Bundle bundle,
                                        final boolean exitBtn, final String objectName, final String methodName) {
        final Context context = GlobalHelper.getmCurrentActivity();
        final Intent intent = new Intent();
        if (map != null && !map.isEmpty()) {
            ArrayList<String> keys = new ArrayList<String>();
            ArrayList<String> values = new ArrayList<String>();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    String value = map.get(key);
                    // Entries with a null key or value are dropped together, so both lists stay
                    // the same length and index i of one matches index i of the other.
                    if (key != null && value != null) {
                        keys.add(key);
                        values.add(value);
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
            if (keys.size() > 0 && values.size() > 0) {
                intent.putStringArrayListExtra(NewBrowserDialog.PARAM_KEYS, keys);
                intent.putStringArrayListExtra(NewBrowserDialog.PARAM_VALUES, values);
            }
        }
        intent.putExtra(NewBrowserDialog.HOME_PAGE_URL, url);
        if (bundle != null) {
            // Bundle extras are added after the url, so a bundle that holds the HOME_PAGE_URL key
            // replaces the url passed in.
            intent.putExtras(bundle);
        }
        // When the current activity is null or not an Activity, nothing is shown and no error is
        // raised.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NewBrowserDialog dialog = new NewBrowserDialog(context, intent, exitBtn, objectName, methodName);
                    dialog.show();
                }
            });
        }
    }

    public static void openPrivacyPage() {
        openWebUrlDialog(pageUrl("privacyPolicy"), null, null, true, null, null);
    }

    public static void openUserServerPage() {
        openWebUrlDialog(pageUrl("userAgreement"), null, null, true, null, null);
    }

    private static String pageUrl(String page) {
        // Every "XXX" becomes the node: with node "us", pageUrl("userAgreement") gives the
        // template with gameh5us in the host and userAgreement after "a=".
        return (PAGE_URL + page).replace("XXX", HostHelper.getServerNode());
    }
}
