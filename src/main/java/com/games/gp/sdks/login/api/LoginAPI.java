/*
 * Public login entry points: reading the remembered user, logging out, and starting a login. A
 * login either confirms the remembered account automatically or shows the platform picker. All
 * three methods read the current activity from GlobalHelper and keep state through LoginHelper.
 * The stored platform and user ID decide which path show takes. A successful pick in the picker is
 * saved before the caller's callback runs, so the next show call can take the automatic path.
 */
package com.games.gp.sdks.login.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.biz.LoginHelper;
import com.games.gp.sdks.login.dialog.AutoLoginDialog;
import com.games.gp.sdks.login.dialog.LLoginDialog;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.ILogin;
import com.games.gp.sdks.login.plats.LoginManager;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

public class LoginAPI {
    //获取最后登录用户ID
    public static String getLastLoginUserId(){
        Activity context = GlobalHelper.getmCurrentActivity();
        return LoginHelper.getLastLoginUserId(context);
    }

    //登出
    public static void QuitLogin(){
        Activity context = GlobalHelper.getmCurrentActivity();
        // The stored platform picks which SDK session to close; an empty or unrecognised stored
        // value comes back as NULL and skips the platform logout.
        LoginPlat type = LoginHelper.getLastLoginType(context);
        Logger.i("quit1: "+type);
        if (type != LoginPlat.NULL){
            ILogin impl = LoginManager.getImpl(type);
            Logger.i("quit2: "+impl);
            if (impl != null) {
                Logger.i("退出: "+type);
                impl.logout();
            }
        }
        // Stored login state is cleared even when no platform logout ran, so the next show goes
        // straight to the picker.
        LoginHelper.quitLogin(context);
    }

    /**
     * 登录
     * @param callback
     */
    public static void show(final Action<LoginResultMsg> callback){
        final Activity context = GlobalHelper.getmCurrentActivity();

        final LoginPlat plat = LoginHelper.getLastLoginType(context);
        final String userId = LoginHelper.getLastLoginUserId(context);

        // Skipping the picker needs both a stored platform and a non-empty user ID; if either is
        // missing, the picker is shown.
        if (plat == LoginPlat.NULL || TextUtils.isEmpty(userId)){
            showDialog(context,callback);
        }else {
            AutoLoginDialog dialog = new AutoLoginDialog(context,userId,new AutoLoginDialog.AutoLoginDialogCallback(){
                @Override
                public void allowLogin(){
                    // The success result is built only from the stored platform and ID; the
                    // platform itself is not contacted on this path.
                    LoginResultMsg msg = new LoginResultMsg(plat);
                    msg.status = LoginStatus.SUCCESS;
                    msg.platID = userId;
                    if (callback != null) callback.onResult(msg);
                }

                @Override
                public void switchLogin(){
                    showDialog(context,callback);
                }
            });
            dialog.show();
        }
    }

    private static void showDialog(final Context context, final Action<LoginResultMsg> callback){
        LLoginDialog dialog = new LLoginDialog(context, new Action<LoginResultMsg>() {
            @Override
            public void onResult(LoginResultMsg data){
                if (data.status == LoginStatus.SUCCESS) {
                    // Only successes are remembered; cancel and fail results reach the caller
                    // without changing storage.
                    LoginHelper.setLastLoginType(context,data.mPlat,data.platID);
                }
                if (callback != null) callback.onResult(data);
            }
        });
        dialog.show();
    }

}
