/*
 * Keeps the last login's platform and user ID in the app's private shared preferences file, named
 * after the package. The platform is stored as its enum constant name. quitLogin writes empty
 * strings rather than removing the keys, and getLastLoginType reads an empty string back as NULL.
 */
package com.games.gp.sdks.login.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.games.gp.sdks.login.plats.LoginPlat;

public class LoginHelper {

    public static LoginPlat getLastLoginType(Context context){
        SharedPreferences sp = getSP(context);
        String val = sp.getString("_gp_login_type_","");
        if (TextUtils.isEmpty(val)) return LoginPlat.NULL;

        // valueOf throws IllegalArgumentException for a string that matches no constant; that case
        // also becomes NULL.
        try{
            return LoginPlat.valueOf(val);
        }catch (Exception e){
            return LoginPlat.NULL;
        }
    }

    public static String getLastLoginUserId(Context context){
        SharedPreferences sp = getSP(context);
        return sp.getString("_gp_login_userId_","");
    }

    public static void setLastLoginType(Context context,LoginPlat type, String userId){
        SharedPreferences sp = getSP(context);
        // Both keys go through one editor, so platform and ID change together; apply updates
        // memory at once and writes to disk in the background.
        sp.edit().putString("_gp_login_type_",type.name()).putString("_gp_login_userId_",userId).apply();
    }

    public static void quitLogin(Context context){
        SharedPreferences sp = getSP(context);
        sp.edit().putString("_gp_login_type_","").putString("_gp_login_userId_","").apply();
    }

    private static SharedPreferences getSP(Context context){
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
