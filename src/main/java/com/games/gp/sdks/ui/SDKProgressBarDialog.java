/*
 * Shows a wait dialog with a spinner and a localised message. The dialog always starts
 * non-cancelable when shown, and after cancelableTime seconds a posted Runnable makes it
 * cancelable if it is still showing. cancel notifies an optional listener, and dismiss removes
 * pending callbacks and the listener so a late timer has no effect.
 */
package com.games.gp.sdks.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.games.gp.sdks.utils.Res;
import com.games.gp.sdks.utils.SDKDrawableUtil;

public class SDKProgressBarDialog extends Dialog {
    private static final int MSG_CHANGE_CANCELABLE = 0x01;
    private Context mContext = null;

    private SDKDrawableUtil util = null;

    // UIs
    private LinearLayout root = null;
    private ProgressBar pbWait = null;
    private TextView tvMsg = null;

    /**
     * Delay in seconds before back or outside-touch cancelling is allowed; show multiplies it by
     * 1000.
     */
    private int cancelableTime = 8;
    private String strDefaultMsg = null;
    private onCancelProgressBarDialog listener = null;

    public SDKProgressBarDialog(Context context) {
        this(context, false);
    }

    /**
     * The isCancelable argument holds only until show, which forces the dialog non-cancelable
     * again.
     */
    public SDKProgressBarDialog(Context context, boolean isCancelable) {
        super(context, android.R.style.Theme_Panel);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Init data
        mContext = context;
        util = SDKDrawableUtil.getInstance(context);

        loadResource();

        setCancelable(isCancelable);

        init();
    }

    /**
     * The view tree is built here, but it becomes the content view only in show.
     */
    private void init() {
        root = new LinearLayout(mContext);
        root.setPadding(16, 16, 16, 16);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundDrawable(util
                .getDrawable("assets/pic/draw_pb_bg.png"));
        root.setGravity(Gravity.CENTER);
        pbWait = new ProgressBar(mContext, null,
                android.R.attr.progressBarStyle);
        tvMsg = new TextView(mContext);
        tvMsg.setText(strDefaultMsg);
        tvMsg.setTextSize(24);
        tvMsg.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 0, 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        tvMsg.setLayoutParams(params);

        root.addView(pbWait);
        root.addView(tvMsg);
    }

    private void loadResource() {
        strDefaultMsg = Res.getString(mContext, "lab_wait");
    }

    /**
     * The listener runs before the base cancel, so it sees the dialog still showing.
     */
    @Override
    public void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
        super.cancel();
    }

    /**
     * Clearing the handler after dismissal stops a pending timer from re-enabling cancel. Nulling
     * the listener means a later cancel no longer calls it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mHandler.removeCallbacksAndMessages(null);
        listener = null;
        setOnCancelListener(null);
    }

    /**
     * Takes effect only if called before show, because show posts the delay. A value of 0 makes
     * the dialog cancelable on the next handler pass.
     */
    public void setCancelableTime(int second,
            onCancelProgressBarDialog onCancelProgressBarDialog) {
        cancelableTime = second;
        listener = onCancelProgressBarDialog;
    }

    public void setMessage(String message) {
        tvMsg.setText(message);
    }

    @Override
    public void show() {
        // The content view is set after super.show. setCancelable(false) here overrides whatever
        // the constructor applied.
        super.show();
        setContentView(root);
        setCancelable(false);
        mHandler.postDelayed(runChangeCancelable, cancelableTime * 1000);
    }

    public interface onCancelProgressBarDialog {
        public void onCancel();
    }

    // Makes the dialog cancelable once the delay has passed
    private Runnable runChangeCancelable = new Runnable() {

        @Override
        public void run() {
            // The isShowing check keeps a dialog that is no longer showing from being made
            // cancelable.
            if (isShowing()) {
                mHandler.sendEmptyMessage(MSG_CHANGE_CANCELABLE);
            }
        }
    };

    // Handler
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_CHANGE_CANCELABLE:
                setCancelable(true);
                break;

            default:
                break;
            }
        }
    };
}
