/*
 * Serves as the tap target of push notifications: it passes the notification's extras on and
 * closes itself right away. When a game activity is current, the extras go to it through
 * Utils.sendParamToGame. Otherwise the shell main activity is started by class name with the
 * extras copied as strings.
 */
package com.games.gp.sdks.analysis.firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

public class NotifactionReceiver extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("NotifactionReceiver onCreate");
        Bundle extras = getIntent().getExtras();
        boolean isUnity = (GlobalHelper.getmCurrentActivity() != null);
        if(isUnity)
        {
            Utils.sendParamToGame(GlobalHelper.getmCurrentActivity(),extras);
        }
        else
        {

            Intent mainIntent = new Intent();
            mainIntent.setClassName(this, "com.games.gp.sdks.shell.ShellMainActivity");
            if (extras!=null){
                for (String key : extras.keySet()) {
                    mainIntent.putExtra(key, extras.getString(key));
                }
            }

            startActivity(mainIntent);
        }
        // Called in both branches, so this screenless activity never stays open.
        finish();
    }
}
