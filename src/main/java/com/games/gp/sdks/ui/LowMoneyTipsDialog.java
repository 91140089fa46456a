/*
 * Builds and shows a modal warning dialog with a title bar, a message body and a confirm image,
 * then reports the user's choice through an Action<Boolean>. The whole view tree is built in code
 * inside show(), after super.show(). Click handlers are attached only afterwards, because they use
 * the image views that initView creates. A click records CANCEL_TYPE or CONFIRM_TYPE in
 * curClickType and calls dismiss, which passes true to the listener only for a confirm click. The
 * dialog is made non-cancelable, so the back key and outside taps do not close it; only the image
 * buttons do.
 */
package com.games.gp.sdks.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.inf.Action;

/**
 * 内存不足提示弹窗
 */
public class LowMoneyTipsDialog extends BaseDialog {

    private Context mContext = null;

    /**
     * Shorter side of the inherited width and height, set in initView; every panel size is scaled
     * from it.
     */
    private int curWidth = 0;

    private ImageView ivConfirm = null;

    private ImageView ivClose = null;

    /**
     * May be null; dismiss then closes the dialog without reporting anything.
     */
    private Action<Boolean> listener = null;

    /**
     * Only the value 2 adds the close icon to the title bar; any other value leaves the confirm
     * image as the only way to close the dialog.
     */
    private int buttonNum = 2;

    /**
     * Default message, replaced by the constructor's text argument.
     */
    private String showText = "当前手机设备内存不足，继续游戏可能出现卡顿闪退等情况。建议您清理内存后继续体验游戏";

    public LowMoneyTipsDialog(Context context,int mbuttonNum,String text,Action<Boolean> listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext = context;
        this.listener = listener;
        this.buttonNum = mbuttonNum;
        this.showText = text;
    }

    /**
     * Which button caused the dismissal; it stays -1 until a click, so a dismiss without a click
     * reports false.
     */
    private int curClickType = -1;
    private static final int CANCEL_TYPE = 0;
    private static final int CONFIRM_TYPE = 1;
    /**
     * Asset paths loaded through the inherited util helper at the inherited scale.
     */
    private static final String draw_close_btn = "assets/certification/chacha.png";
    private static final String draw_tijiao_btn = "assets/certification/lowmoneykonw.png";
    private static final String draw_mail_title = "assets/certification/draw_mail_title.png";
    private static final String draw_mail_bg = "assets/certification/draw_mail_bg.png";

    private void initView() {
        // Example: on a 1920x1080 landscape screen curWidth is 1080, so the panel is 945 px wide
        // (1080*7/8) and the content area is 945x540 (1080/2).
        if (width > height) {
            curWidth = height;
        } else {
            curWidth = width;
        }
        RelativeLayout rootLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rootLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLP);

        RelativeLayout summeryLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams summeryLp = new RelativeLayout.LayoutParams(curWidth * 7 / 8, LayoutParams.WRAP_CONTENT);
        summeryLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        summeryLayout.setLayoutParams(summeryLp);


        RelativeLayout topLayout = new RelativeLayout(mContext);
        // contentLayout's BELOW rule points at this id; if the two get out of step, the content is
        // stacked over the title bar instead of below it.
        topLayout.setId(0x1007);
        RelativeLayout.LayoutParams topLp = new RelativeLayout.LayoutParams(
                curWidth * 7 / 8, ViewGroup.LayoutParams.WRAP_CONTENT);
        topLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topLayout.setLayoutParams(topLp);
        topLayout.setBackgroundDrawable(util.getDrawable(draw_mail_title,scale));

        ivClose = new ImageView(mContext);
        RelativeLayout.LayoutParams ivCloseLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivCloseLp.setMargins(getWidth(20),0, getWidth(20), 0);
        ivCloseLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivCloseLp.addRule(RelativeLayout.CENTER_VERTICAL);
        ivClose.setLayoutParams(ivCloseLp);
        ivClose.setImageDrawable(util.getDrawable(draw_close_btn,scale));

        TextView textView = new TextView(mContext);
        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tvLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvLp.addRule(RelativeLayout.CENTER_VERTICAL);
        tvLp.setMargins(0, getWidth(20), 0, getWidth(20));
        textView.setLayoutParams(tvLp);
        textView.setText("提   示");
        textView.setTextSize(15f);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(Color.BLACK);

        RelativeLayout contentLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams cntLp = new RelativeLayout.LayoutParams(curWidth*7/8,curWidth*1/2);
        cntLp.addRule(RelativeLayout.BELOW,0x1007);
        contentLayout.setLayoutParams(cntLp);
        contentLayout.setBackgroundDrawable(util.getDrawable(draw_mail_bg,scale));

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setPadding(getWidth(100),getWidth(55),getWidth(100),getWidth(100));
        RelativeLayout.LayoutParams linearLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(linearLp);

        TextView tvTips = new TextView(mContext);
        RelativeLayout.LayoutParams tvTipsLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

        tvTips.setPadding(getWidth(15),getWidth(15),getWidth(35),getWidth(15));
        tvTips.setTextSize(15f);
        tvTips.setId(10);
        tvTips.setTextColor(Color.BLACK);
        tvTips.setLayoutParams(tvTipsLp);
        tvTips.setText(showText);
        tvTips.setLineSpacing(2F,1F);


        LinearLayout buttonLayout = new LinearLayout(mContext);
        buttonLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams linearLlp = new RelativeLayout.LayoutParams(curWidth*7/8,LayoutParams.WRAP_CONTENT);
        linearLlp.setMargins(0, getWidth(40), 0, getWidth(40));
        linearLlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLayout.setLayoutParams(linearLlp);
        // This rule is added after setLayoutParams, but it goes into the same params object, so
        // the button row still sits at the bottom of the content area.
        linearLlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 gives each button cell an equal share of the row width; this params object is
        // shared by the confirm and cancel cells.
        buttonParam.weight = 1f;

        LinearLayout confirmLayout = new LinearLayout(context);
        confirmLayout.setGravity(Gravity.CENTER);
        confirmLayout.setLayoutParams(buttonParam);

        ivConfirm = new ImageView(context);
        LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ivConfirm.setLayoutParams(confirmLp);
        // The confirm image is drawn at 1.2 times the scale used for the other assets.
        ivConfirm.setBackgroundDrawable(util.getDrawable(draw_tijiao_btn, scale * 1.2f));

        LinearLayout cancelLayout = new LinearLayout(context);
        cancelLayout.setGravity(Gravity.CENTER);
        cancelLayout.setLayoutParams(buttonParam);

        if(buttonNum==2){
            topLayout.addView(ivClose);
        }
        topLayout.addView(textView);
        confirmLayout.addView(ivConfirm);
        buttonLayout.addView(confirmLayout);


        // Children are attached only after all their params are set; the root fills the dialog and
        // the panel is centered inside it.
        summeryLayout.addView(topLayout);
        summeryLayout.addView(contentLayout);
        linearLayout.addView(tvTips);
        contentLayout.addView(linearLayout);
        contentLayout.addView(buttonLayout);
        rootLayout.addView(summeryLayout);


        setContentView(rootLayout);
    }


    private void setFunction() {
        // ivClose gets a listener even when it was not added to the title bar, so this call also
        // depends on initView having run first.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = CANCEL_TYPE;
                dismiss();
            }
        });
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = CONFIRM_TYPE;
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener runs after the base dismissal on every dismiss call, so each call reports
        // again.
        if (listener == null) {
            return;
        }
        listener.onResult(curClickType == CONFIRM_TYPE);
    }

    @Override
    public void show() {
        // super.show() runs first; after that the view tree is rebuilt and the click handlers are
        // bound again, so each show replaces the content view with a fresh one.
        super.show();
        initView();
        setFunction();
        setCancelable(false);
    }
}
