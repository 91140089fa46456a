/*
 * Google sign-in through Play services' GoogleSignInClient, asking for email on top of the default
 * sign-in. doLogin keeps the caller's callback, subscribes to activity results and launches the
 * sign-in intent with RC_SIGN_IN. onActivityResult picks out that request code and turns the task
 * into a success with the account ID, or a failure with the exception message. It then
 * unsubscribes and calls back. The client is built from the current activity in the constructor,
 * so the first getImpl(Google) call needs one.
 */
package com.games.gp.sdks.login.plats.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.events.OnActivityResultListener;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.ILogin;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleLogin implements ILogin,OnActivityResultListener {
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that separates the sign-in result from other forwarded activity results; any
     * other code is ignored and the listener stays subscribed.
     */
    private static final int RC_SIGN_IN = 9001;
    private Action<LoginResultMsg> mLoginCallback;


    public GoogleLogin(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(GlobalHelper.getmCurrentActivity(),gso);
    }


    @Override
    public boolean canLogin(Context context) {
        return true;
    }

    @Override
    public void doLogin(Activity activity,Action<LoginResultMsg> callback){
        this.mLoginCallback = callback;

        LEventsManager.addOnActivityResultListener(this);
        if (mGoogleSignInClient != null) {
            activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        }
    }

    @Override
    public String getUserId(Context context){
        // Reads the account last cached by Play services; returns the string "NULL" when there is
        // none.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null ) {
            return account.getId();
        }
        return "NULL";
    }

    @Override
    public void logout() {
        if (mGoogleSignInClient != null) {
            // signOut runs asynchronously, and its returned Task is not observed here.
            mGoogleSignInClient.signOut();
        }
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        Logger.i("GoogleLogin >> onActivityResult >> requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent()
        if (requestCode == RC_SIGN_IN) {
            // getResult(ApiException.class) throws for any failed sign-in, including a user
            // cancel, so a cancel arrives here as FAIL with platform Google, and the picker's
            // wrapper drops it.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            LoginResultMsg msg = new LoginResultMsg(LoginPlat.Google);
            try {
                GoogleSignInAccount acct = task.getResult(ApiException.class);
                Logger.i(acct.getEmail() + ":登录成功");
                // Signed in successfully
                msg.status = LoginStatus.SUCCESS;
                msg.message = "";
                msg.platID = acct.getId();
                Logger.i("UserID:" + getUserId(activity));
            } catch (ApiException e) {
                Logger.i("signInResult:failed code=" + e.getStatusCode());
                msg.status = LoginStatus.FAIL;
                msg.message = e.getMessage();
            }
            // Unsubscribes before calling back; the next doLogin subscribes again.
            LEventsManager.rmOnActivityResultListener(this);

            if (mLoginCallback != null) mLoginCallback.onResult(msg);
        }
    }

}
