/*
 * Starts AppsFlyer when the application process is created. The developer key is read from the
 * config store, the SDK is initialised with a listener, and then the SDK is started. The listener
 * only writes attribution and conversion results to the log; nothing is stored or forwarded
 * elsewhere.
 */
package com.games.gp.sdks;

import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.Map;

public class AppsFlyerApplication extends MultiDexApplication {
    @Override
    public void onCreate() {

        super.onCreate();

        // When the config has no key, the empty default is still passed to init rather than
        // skipping setup.
        String key = DataCenter.GetStringFromConfig(this, "AF_DEV_KEY", "");
        // AppsFlyerConversionListener 用于转发回调监听数据用的
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            // Logs every attribute key and value delivered when the app is opened through an
            // attribution link.
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (String attrName : map.keySet()) {
                    String attrValue = map.get(attrName);
                    Logger.i("attribute: " + attrName + " = " + attrValue);
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.i("error onAttributionFailure : " + errorMessage);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Logger.i("error getting conversion data: " + errorMessage);
            }


            @Override
            public void onConversionDataSuccess(Map<String, Object> stringObjectMap) {

                // Conversion values are Objects, so each is logged through string concatenation
                // without a cast.
                for (String attrName : stringObjectMap.keySet()) {

                    Logger.i("attribute: " + attrName + " = " + stringObjectMap.get(attrName));
                }

            }

        };

        // init must run before start because it registers the key and listener, bound here to the
        // application context.
        AppsFlyerLib.getInstance().init(key, conversionListener, getApplicationContext());

        // start is given the Application itself as its context.
        AppsFlyerLib.getInstance().start(this);


        // The toast showing the key appears only when the package "com.obtalor.log.test" is
        // installed.
        if (Utils.isInstall(this, "com.obtalor.log.test")) {
            Toast.makeText(this, "AppsFlyer集成成功：" + key, Toast.LENGTH_SHORT).show();
        }
    }


}
