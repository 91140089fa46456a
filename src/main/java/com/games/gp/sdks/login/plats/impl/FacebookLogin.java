/*
 * Facebook login through the Facebook SDK's LoginManager, which is a different class from this
 * SDK's same-named one. The constructor registers one callback on the SDK's shared login manager.
 * Each doLogin stores the caller's callback, hooks this object into activity results and starts a
 * login asking for public_profile. The returned activity result is passed to callbackManager,
 * which fires the registered callback. That callback builds a LoginResultMsg, hands it to the
 * stored callback and unhooks from activity results. Since this SDK's LoginManager caches the
 * instance, the registration is made once.
 */
package com.games.gp.sdks.login.plats.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.events.OnActivityResultListener;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.ILogin;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.Logger;

import java.util.Arrays;

public class FacebookLogin implements ILogin,OnActivityResultListener {
    /**
     * Receives forwarded activity results and dispatches them to the registered FacebookCallback;
     * without this step none of its three methods runs.
     */
    private CallbackManager callbackManager;

    /**
     * Replaced on each doLogin call, so results go to the most recent caller.
     */
    private Action<LoginResultMsg> mLoginCallback;


    public FacebookLogin(){
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.i("登录成功");
                        Logger.i("ApplicationId" + loginResult.getAccessToken().getApplicationId());
                        Logger.i("getUserId" + loginResult.getAccessToken().getUserId());

                        // platID is the Facebook user ID taken from the new access token.
                        onLoginResult(LoginStatus.SUCCESS, "", loginResult.getAccessToken().getUserId());
                    }

                    @Override
                    public void onCancel() {
                        Logger.e("登录取消");

                        onLoginResult(LoginStatus.CANCEL, "", "");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Logger.e("登录错误 " + exception.toString());
                        onLoginResult(LoginStatus.FAIL, exception.getMessage(), "");
                    }
                });
    }

    private void onLoginResult(LoginStatus status, String msg, String platID){
        LoginResultMsg msgEntry = new LoginResultMsg(LoginPlat.Facebook);
        msgEntry.status = status;
        msgEntry.message = msg;
        msgEntry.platID = platID;
        if (mLoginCallback != null) mLoginCallback.onResult(msgEntry);

        // Removal comes after the callback; the next doLogin adds the listener again.
        LEventsManager.rmOnActivityResultListener(this);
    }

    @Override
    public boolean canLogin(Context context) {
        return true;
    }

    @Override
    public void doLogin(Activity activity,Action<LoginResultMsg> callback){
        this.mLoginCallback = callback;

        // An existing, still-valid session is logged out first, so each attempt starts from no
        // session and its result reflects the new login.
        if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
            Logger.i("token: valid");
            LoginManager.getInstance().logOut();
        } else {
            Logger.i("token: null");
        }

        // The listener is added before the login starts, so the returning activity result is
        // caught.
        LEventsManager.addOnActivityResultListener(this);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    @Override
    public void logout(){
        Logger.i("facebook logout");
        LoginManager.getInstance().logOut();
    }

    @Override
    public String getUserId(Context context) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            return token.getUserId();
        }
        // With no valid token this returns the string "NULL", not a null reference.
        return "NULL";
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
