/*
 * Checks availability, signs in and answers through the callback, reports the platform's user id
 * and signs out.
 */
package com.games.gp.sdks.login.plats;

import android.app.Activity;
import android.content.Context;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.models.LoginResultMsg;

/** One sign-in platform of the picker. */
public interface ILogin {
    boolean canLogin(Context context);

    void doLogin(Activity activity, Action<LoginResultMsg> callback);

    String getUserId(Context context);

    void logout();
}
