/*
 * Full-screen dialog shown for a remembered account. It cannot be dismissed by the user, closes
 * itself after a timed delay and then reports allowLogin to its callback.
 */
package com.games.gp.sdks.login.dialog;

import android.app.Dialog;
import android.content.Context;

import com.games.gp.sdks.login.R;
import com.games.gp.sdks.utils.GlobalHelper;

public class AutoLoginDialog extends Dialog {
    private AutoLoginDialogCallback mCallback;

    public AutoLoginDialog(Context context,String userId,AutoLoginDialogCallback callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mCallback = callback;

        setContentView(R.layout.gsdk_account_autologin);
        // With back and outside touches disabled, the timed runnable is the only way this dialog
        // closes.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.AnimTop);

        initUI();
    }

    private void initUI(){
        // The runnable dismisses before calling back, so the caller's result handling runs with
        // the dialog gone; mCallback must be non-null by then.
        GlobalHelper.waitForMillIs(new Runnable() {
            @Override
            public void run(){
                dismiss();
                mCallback.allowLogin();
            }
        },1000);
    }
    
    public static interface AutoLoginDialogCallback{
        void allowLogin();
        void switchLogin();
    }
}
