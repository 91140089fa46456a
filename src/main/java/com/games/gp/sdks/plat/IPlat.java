/*
 * Base platform hooks with default behavior: initialization does nothing, the country comes from
 * the device's default locale, and exitGame reports exit as not handled.
 */
package com.games.gp.sdks.plat;

import android.app.Activity;
import android.util.Log;

import java.util.Locale;

public abstract class IPlat {
    public void initialize(Activity activity){
    }

    public String getCountryCode(){
        Locale loc= Locale.getDefault();
        Log.i("Unity", "IPlat getCountryCode: "+ loc.getCountry());
        return loc.getCountry();
    }

    public boolean exitGame(Activity activity){
        return false;
    }
}
