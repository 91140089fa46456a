/*
 * Platform implementation that reports it cannot log in, so the picker answers its button with a
 * FAIL result before doLogin would be reached. doLogin and logout do nothing, and getUserId
 * returns a fixed string.
 */
package com.games.gp.sdks.login.plats.impl;

import android.app.Activity;
import android.content.Context;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.plats.ILogin;

//不能登录
public class CustomLogin implements ILogin {

    @Override
    public boolean canLogin(Context context) {
        return false;
    }

    @Override
    public void doLogin(Activity activity, Action<LoginResultMsg> callback) {

    }

    @Override
    public String getUserId(Context context){
        return "1111";
    }

    @Override
    public void logout() {

    }

}
