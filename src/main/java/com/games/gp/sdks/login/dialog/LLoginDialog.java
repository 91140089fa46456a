/*
 * Platform picker dialog with Facebook, Google, custom and close buttons. Every path reports
 * through one wrapped callback. The wrapper drops failed or cancelled results that name a real
 * platform, so the user stays on the picker to try again. Results with platform NULL (close or
 * unsupported) and all successes reach the caller. The dialog dismisses itself on success and on
 * close.
 */
package com.games.gp.sdks.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.R;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.ILogin;
import com.games.gp.sdks.login.plats.LoginManager;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

public class LLoginDialog extends Dialog {
    private Action<LoginResultMsg> mCallback;


    public LLoginDialog(Context context,final Action<LoginResultMsg> callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // Example: Facebook cancel has mPlat Facebook and status CANCEL, so it is dropped and the
        // dialog stays. Close has NULL and CANCEL, so it is forwarded. An unsupported platform has
        // NULL and FAIL, so it is forwarded, but the dialog stays open.
        mCallback = new Action<LoginResultMsg>() {
            @Override
            public void onResult(LoginResultMsg data){
                if (data.mPlat != LoginPlat.NULL &&  data.status != LoginStatus.SUCCESS){
                    Logger.i("渠道登录失败 返回不回调");
                    return;
                }
                if (callback != null) callback.onResult(data);
                // The caller is told first and the dialog is dismissed after, and only for a
                // success.
                if (data.status == LoginStatus.SUCCESS) dismiss();
            }
        };

        setContentView(R.layout.gsdk_account_login_selecte);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initUI();
    }

    
    private void initUI(){
        View fb = findViewById(R.id.gsdk_login_facebook);
        View google = findViewById(R.id.gsdk_login_google);
        View close = findViewById(R.id.gsdk_login_close);
        View custom = findViewById(R.id.gsdk_login_custom);
        View customLayout = findViewById(R.id.gsdk_login_customlayout);
        
        // The custom row is visible only when the class looked up in showCustomDialog can be
        // loaded.
        if (showCustomDialog()){
            customLayout.setVisibility(View.VISIBLE);
        }else {
            customLayout.setVisibility(View.GONE);
        }

        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                doFacebookLogin();
            }
        });
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                doGoogleLogin();
            }
        });
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                doCustomLogin();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                doCancelLogin();
            }
        });
    }

    /**
     * 是否显示登录方式（defalut方式或者其他）
     * @return
     */
    private boolean showCustomDialog(){
        try{
            // Any exception from the lookup, including ClassNotFoundException, is treated as the
            // class being absent.
            Class.forName("com.games.gp.sdks.login.plats.impl.CustomLogin2");
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 取消登录
     */
    private void doCancelLogin(){
        LoginResultMsg msg = new LoginResultMsg(LoginPlat.NULL);
        msg.status = LoginStatus.CANCEL;
        // The NULL platform makes the wrapper forward this cancel instead of dropping it.
        mCallback.onResult(msg);
        dismiss();
    }


    private void doFacebookLogin(){
        ILogin impl = LoginManager.getImpl(LoginPlat.Facebook);
        doLogin(impl);
    }
    private void doGoogleLogin(){
        ILogin impl = LoginManager.getImpl(LoginPlat.Google);
        doLogin(impl);
    }
    private void doCustomLogin(){
        ILogin impl = LoginManager.getImpl(LoginPlat.Custom);
        doLogin(impl);
    }

    private void doLogin(ILogin impl){
        // For Custom this check always fails, because LoginManager maps it to CustomLogin, whose
        // canLogin returns false.
        if (!impl.canLogin(GlobalHelper.getmCurrentActivity())){
            // The result names NULL rather than the tried platform, so the wrapper forwards it;
            // since it is not a success, the picker stays open.
            LoginResultMsg msg = new LoginResultMsg(LoginPlat.NULL);
            msg.status = LoginStatus.FAIL;
            msg.message = "不支持";
            mCallback.onResult(msg);
            return;
        }

        // The platform gets the wrapper, so its later results go through the same filter; getImpl
        // returns an instance for each of the three buttons.
        impl.doLogin(GlobalHelper.getmCurrentActivity(),mCallback);
    }
}
