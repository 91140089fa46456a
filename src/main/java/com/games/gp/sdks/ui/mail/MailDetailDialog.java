/*
 * Shows one mail in a full-screen translucent dialog and sends the player's way out through two
 * callbacks. initView builds the panel and wires the clicks, and setButton labels the action
 * button by mail type and reports whether that type has an action. A button tap first hands the
 * mail to mDeal, but only when the type has an action, and then calls leave. The close icon goes
 * straight to leave, which dismisses the dialog and hands the mail to mView. Either callback may
 * be null and is then skipped.
 */
package com.games.gp.sdks.ui.mail;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.ui.BaseDialog;
import com.games.gp.sdks.utils.Res;

/**
 * One mail: its title and content, a close icon and a button for what the mail does. The button
 * hands the mail to deal (act by type), and every way out hands it to view (mark it read).
 * Mails of type 1 and unknown types only have a close button.
 */
public class MailDetailDialog extends BaseDialog {
    private final Mail mMail;
    /**
     * Receives the mail when the action button is tapped on a mail of type 2, 3, 4, 5 or 9.
     */
    private final Action<Mail> mDeal;
    /**
     * Receives the mail after each dismissal made through leave.
     */
    private final Action<Mail> mView;

    public MailDetailDialog(Context context, Mail mail, Action<Mail> deal, Action<Mail> view) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mMail = mail;
        mDeal = deal;
        mView = view;
        // The back key and outside taps cannot close the dialog, so the close icon and the button
        // are the only ways out set up here, and both go through leave.
        setCancelable(false);
        // initView reads mMail, so it runs only after the fields above are set.
        initView();
    }

    private void initView() {
        RelativeLayout root = new RelativeLayout(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(adapterWidth(40), adapterWidth(30), adapterWidth(40), adapterWidth(40));
        panel.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_mail_detail_bg));
        // The panel is nine tenths of the shorter screen side wide, and its height wraps the
        // content. For example, a 1080x1920 screen gives 1080 * 9 / 10 = 972 px.
        RelativeLayout.LayoutParams panelLp = new RelativeLayout.LayoutParams(Math.min(width, height) * 9 / 10, RL_WP);
        panelLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout top = new RelativeLayout(context);
        TextView title = new TextView(context);
        title.setText(mMail.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        top.addView(title, titleLp);
        ImageView close = new ImageView(context);
        close.setImageDrawable(util.getDrawable(Res.drawable.draw_mail_detail_close, scale));
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        top.addView(close, closeLp);
        panel.addView(top, new LinearLayout.LayoutParams(LL_MP, LL_WP));

        TextView content = new TextView(context);
        content.setText(mMail.content);
        content.setTextColor(Color.BLACK);
        content.setTextSize(16);
        // The content box is at least four lines tall, so a short mail still gets a full-sized
        // box.
        content.setMinLines(4);
        content.setPadding(adapterWidth(30), adapterWidth(30), adapterWidth(30), adapterWidth(30));
        content.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_mail_detail_content_bg));
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LL_MP, LL_WP);
        contentLp.setMargins(0, adapterWidth(20), 0, adapterWidth(30));
        panel.addView(content, contentLp);

        Button button = new Button(context);
        button.setTextColor(Color.WHITE);
        // Declared final so the click listener below can read it.
        final boolean hasAction = setButton(button);
        panel.addView(button, new LinearLayout.LayoutParams(LL_WP, LL_WP));

        root.addView(panel, panelLp);
        setContentView(root);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs first, so a reward flag it sets is saved when view marks the
                // mail read.
                if (hasAction && mDeal != null) {
                    mDeal.onResult(mMail);
                }
                leave();
            }
        });
    }

    /** Word and picture by mail type; false when the mail has no action of its own. */
    private boolean setButton(Button button) {
        String image;
        String word;
        boolean hasAction = true;
        // Types 2, 3, 4, 5 and 9 each get their own picture and word. Type 1 and any other value,
        // such as 0 or 7, fall to the default: a Close button that reports no action, so tapping
        // it only leaves.
        switch (mMail.type) {
            case 2:
                image = Res.drawable.draw_mail_detail_lingqu_btn;
                word = "Claim";
                break;
            case 3:
                image = Res.drawable.draw_mail_detail_xiangqing_btn;
                word = "Details";
                break;
            case 4:
                image = Res.drawable.draw_mail_detail_canyu_btn;
                word = "Join";
                break;
            case 5:
                image = Res.drawable.draw_mail_detail_goumai_btn;
                word = "Get it";
                break;
            case 9:
                image = Res.drawable.draw_mail_detail_chakan_btn;
                word = "Open";
                break;
            default:
                image = Res.drawable.draw_mail_detail_close_btn;
                word = "Close";
                hasAction = false;
        }
        button.setText(word);
        button.setBackgroundDrawable(util.getDrawable(image, scale));
        return hasAction;
    }

    private void leave() {
        // The dialog is dismissed before mView runs. mView gets the same Mail object that mDeal
        // may just have changed.
        dismiss();
        if (mView != null) {
            mView.onResult(mMail);
        }
    }
}
