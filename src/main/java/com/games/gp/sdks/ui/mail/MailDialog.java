/*
 * Shows a full-screen translucent dialog listing mail entries, with the whole view tree built in
 * code and one of two layouts chosen by whether the screen is taller than it is wide. The
 * constructor runs loadResource first, because initView reads the screen size, scale, helper and
 * label strings it sets. setFunction runs after initView, because it attaches listeners to the
 * buttons and list that initView creates. The dialog keeps its own list of the passed mails; the
 * adapter reads it, item taps index into it and the clear button empties it. Tapping an entry
 * opens a detail dialog and closes this one, and dismiss stops the home-key watcher started while
 * loading.
 */
package com.games.gp.sdks.ui.mail;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.HomeWatcher;
import com.games.gp.sdks.utils.LoadMoreScrollListener;
import com.games.gp.sdks.utils.Res;
import com.games.gp.sdks.utils.SDKDrawableUtil;
import com.games.gp.sdks.utils.Sysgetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件列表对话框
 *
 */
public class MailDialog extends Dialog {
    /**
     * Shorthand for the platform's match-parent and wrap-content sizes, used when building both
     * RelativeLayout and LinearLayout params.
     */
    private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
    private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int LL_MP = LinearLayout.LayoutParams.MATCH_PARENT;
    private ListView listView = null;
    private Button clearBtn = null;
    private Button closeBtn = null;
    /**
     * Source of every background image in this dialog; it is set in loadResource, so it must exist
     * before initView or the touch listeners use it.
     */
    protected SDKDrawableUtil util = null;
    private SharedPreferences spf = null;

    private Context context = null;

    /**
     * Backing list for the adapter and for item lookups by position. It is final and only changed
     * in place, so the adapter and the listeners keep referring to the same list after a clear.
     */
    private final ArrayList<Mail> mailDatas = new ArrayList<Mail>();
    private MailAdapter mAdapter = null;
    /**
     * Stays null if creating the watcher throws in loadResource, which is why dismiss checks it
     * before stopping.
     */
    private HomeWatcher mHomeWatcher = null;

    /**
     * Screen size in pixels, read in loadResource; width < height selects the portrait layout in
     * initView.
     */
    private int height;
    private int width;
    /**
     * Factor passed with asset paths, chosen in loadResource from the screen's shorter side.
     */
    private float scale;
    /**
     * Registered as the list's empty view, so it is visible only while the adapter has no rows.
     */
    private TextView tvNoMail = null;

    private String labMailTitle = "";
    private String labNoMail = "";
    private Action mClearCallback;
    private Action<Mail> mDealMailCallback;
    private Action<Mail> mViewMailCallback;

    public MailDialog(Context context, List<Mail> data, Action clearCallback, Action<Mail> mDealMailCallback,
                      Action<Mail> viewMailCallback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        mClearCallback = clearCallback;
        this.mDealMailCallback = mDealMailCallback;
        mViewMailCallback = viewMailCallback;
        // Must come before initView, which reads width, height, scale, util and the label strings
        // that this call fills in.
        loadResource();
        // A null list is allowed and simply leaves mailDatas empty, so the empty-mail label is
        // shown.
        if (data != null) {
            mailDatas.addAll(data);
        }
        initView();
        // Needs closeBtn, clearBtn and listView, which exist only after initView has run.
        setFunction();
        mAdapter = new MailAdapter(context, mailDatas);
        // One listener instance is registered on the list and also handed to the adapter together
        // with the list.
        LoadMoreScrollListener scrollListener = new LoadMoreScrollListener(null, mAdapter);
        listView.setOnScrollListener(scrollListener);
        mAdapter.setListView(listView, scrollListener);
        listView.setAdapter(mAdapter);
        getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
    }

    /**
     * Scales a pixel size by the screen width field (the parameter shadows it): under 720 wide it
     * keeps 40%, from 720 to 999 it keeps 60%, and at 1000 or more it returns the size unchanged.
     * Integer division truncates, so on a 480-wide screen adapterWidth(30) is 30*4/10 = 12, and on
     * an 800-wide screen adapterWidth(20) is 12.
     */
    private int adapterWidth(int width) {
        if (this.width < 1000) {
            if (this.width < 720) {
                return width * 4 / 10;
            } else if (this.width < 1000 && this.width >= 720) {
                return width * 6 / 10;
            } else {
                return width * 4 / 10;
            }
        } else {
            return width;
        }

    }

    /**
     * Builds root, then a centered content panel holding a title bar at the top, a button bar at
     * the bottom, and a container between them with the empty-mail label and the list. In portrait
     * the panel is 437/480 of the width by 3/4 of the height, so 1080x1920 gives 983x1440.
     */
    private void initView() {
        if (width < height) {
            RelativeLayout rl_parcent = new RelativeLayout(context);
            rl_parcent.setLayoutParams(new RelativeLayout.LayoutParams(RL_WP, RL_WP));
            RelativeLayout content_rl = new RelativeLayout(context);
            RelativeLayout.LayoutParams content_rl_LP = new RelativeLayout.LayoutParams(width * 437 / 480, height * 3
                    / 4);
            content_rl_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
            content_rl.setLayoutParams(content_rl_LP);
            content_rl.setPadding(0, 0, 0, 0);
            content_rl.setBackgroundDrawable(util
                    .getDrawable("assets/mail/draw_mail_bg.png"));
            RelativeLayout ad_title = new RelativeLayout(context);
            ad_title.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
            // This id is what the container's BELOW rule refers to; the two must stay equal.
            ad_title.setId(0x1017);
            RelativeLayout.LayoutParams title_rl_LP = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
            title_rl_LP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ad_title.setLayoutParams(title_rl_LP);
            ad_title.setBackgroundDrawable(util
                    .getDrawable("assets/mail/draw_mail_title.png", scale));
            TextView title_tv = new TextView(context);
            title_tv.setText(labMailTitle);
            title_tv.setTextSize(20);
            title_tv.getPaint().setFakeBoldText(true);
            title_tv.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams title_tv_LP = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
            title_tv_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
            title_tv.setLayoutParams(title_tv_LP);
            RelativeLayout container = new RelativeLayout(context);
            RelativeLayout.LayoutParams container_LP = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
            // The container is stretched between the button bar and the title bar by their ids;
            // the rules resolve because all three are children of content_rl.
            container_LP.addRule(RelativeLayout.ABOVE, 0x409);
            container_LP.addRule(RelativeLayout.BELOW, 0x1017);
            container_LP.setMargins(adapterWidth(40), 0, 0, 0);
            container.setId(0x100b);
            container.setLayoutParams(container_LP);
            tvNoMail = new TextView(context);
            RelativeLayout.LayoutParams tvNoMail_LP = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
            tvNoMail_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvNoMail.setText(labNoMail);
            tvNoMail.setLayoutParams(tvNoMail_LP);
            tvNoMail.setTextColor(Color.WHITE);
            tvNoMail.setTextSize(20);
            RelativeLayout.LayoutParams listView_LP = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
            listView = new ListView(context);
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setSelector(android.R.color.transparent);
            listView.setDivider(null);
            listView.setDividerHeight(5);
            listView.setLayoutParams(listView_LP);
            LinearLayout ad_button = new LinearLayout(context);
            // Matches the container's ABOVE rule, so the list ends where this bar begins.
            ad_button.setId(0x409);
            RelativeLayout.LayoutParams button_LP = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
            button_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ad_button.setOrientation(LinearLayout.HORIZONTAL);
            ad_button.setLayoutParams(button_LP);
            ad_button.setBackgroundDrawable(
                    util.getDrawable("assets/mail/draw_mail_bottom_bg.png", scale));
            // One params object with zero width and weight 1 is shared by both halves, splitting
            // the bar evenly; the vertical margins are scaled through adapterWidth.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LL_MP);
            lp.setMargins(0, adapterWidth(30), 0, adapterWidth(30));
            lp.weight = 1;
            RelativeLayout ad_active_container = new RelativeLayout(context);
            ad_active_container.setGravity(Gravity.CENTER_HORIZONTAL);
            ad_active_container.setLayoutParams(lp);
            RelativeLayout ad_close_container = new RelativeLayout(context);
            ad_close_container.setGravity(Gravity.CENTER_HORIZONTAL);
            ad_close_container.setLayoutParams(lp);
            // Shared by both buttons so each sits centered in its half of the bar.
            RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(LL_WP, LL_WP);
            buttonLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            clearBtn = new Button(context);
            clearBtn.setLayoutParams(buttonLp);
            clearBtn.setBackgroundDrawable(
                    util.getDrawable("assets/mail/draw_mail_clear_btn.png", scale));
            closeBtn = new Button(context);
            closeBtn.setLayoutParams(buttonLp);
            closeBtn.setBackgroundDrawable(
                    util.getDrawable("assets/mail/draw_mail_close_btn.png", scale));
            ad_title.addView(title_tv);
            ad_active_container.addView(clearBtn);
            ad_close_container.addView(closeBtn);
            ad_button.addView(ad_active_container);
            ad_button.addView(ad_close_container);
            // Label and list share the container; setEmptyView later toggles which of the two is
            // visible.
            container.addView(tvNoMail);
            container.addView(listView);
            // The container is added before the title and the button bar, so those two are drawn
            // above it where they overlap; the id rules do not depend on the order of adding.
            content_rl.addView(container);
            content_rl.addView(ad_title);
            content_rl.addView(ad_button);
            rl_parcent.addView(content_rl);
            setContentView(rl_parcent);
        } else {
            // Landscape variant: the same tree, but the root gets the panel's fixed size, the
            // panel is 1020/1280 of the width by 3/4 of the height (1920x1080 gives 1530x810), and
            // landscape background images are used.
            RelativeLayout rl_parcent = new RelativeLayout(context);
            rl_parcent.setLayoutParams(new RelativeLayout.LayoutParams(1020 * width / 1280, 3 * height / 4));
            RelativeLayout content_rl = new RelativeLayout(context);
            RelativeLayout.LayoutParams content_rl_LP = new RelativeLayout.LayoutParams(1020 * width / 1280, 3 * height / 4);
            content_rl_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
            content_rl.setLayoutParams(content_rl_LP);
            content_rl.setPadding(0, 0, 0, 0);
            content_rl.setBackgroundDrawable(util
                    .getDrawable("assets/mail/draw_mail_bg_landscape.png"));
            RelativeLayout ad_title = new RelativeLayout(context);
            ad_title.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
            ad_title.setId(0x1017);
            RelativeLayout.LayoutParams title_rl_LP = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
            title_rl_LP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ad_title.setLayoutParams(title_rl_LP);
            ad_title.setBackgroundDrawable(util
                    .getDrawable("assets/adImg/ad_title_landscape.png", scale));
            TextView title_tv = new TextView(context);
            title_tv.setText(labMailTitle);
            title_tv.setTextSize(20);
            title_tv.getPaint().setFakeBoldText(true);
            title_tv.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams title_tv_LP = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
            title_tv_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
            title_tv.setLayoutParams(title_tv_LP);
            RelativeLayout container = new RelativeLayout(context);
            RelativeLayout.LayoutParams container_LP = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
            container_LP.addRule(RelativeLayout.ABOVE, 0x409);
            container_LP.addRule(RelativeLayout.BELOW, 0x1017);
            container_LP.setMargins(adapterWidth(40), 0, 0, 0);
            container.setId(0x100b);
            container.setLayoutParams(container_LP);
            tvNoMail = new TextView(context);
            RelativeLayout.LayoutParams tvNoMail_LP = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
            tvNoMail_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvNoMail.setLayoutParams(tvNoMail_LP);
            tvNoMail.setTextColor(Color.WHITE);
            tvNoMail.setTextSize(20);
            tvNoMail.setText(labNoMail);
            RelativeLayout.LayoutParams listView_LP = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
            listView = new ListView(context);
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setSelector(android.R.color.transparent);
            listView.setDivider(null);
            listView.setDividerHeight(5);
            listView.setLayoutParams(listView_LP);
            LinearLayout ad_button = new LinearLayout(context);
            ad_button.setId(0x409);
            RelativeLayout.LayoutParams button_LP = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
            button_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ad_button.setOrientation(LinearLayout.HORIZONTAL);
            ad_button.setLayoutParams(button_LP);
            ad_button.setBackgroundDrawable(
                    util.getDrawable("assets/mail/draw_mail_bottom_bg_landscape.png", scale));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LL_MP);
            lp.setMargins(0, adapterWidth(30), 0, adapterWidth(30));
            lp.weight = 1;
            RelativeLayout ad_active_container = new RelativeLayout(context);
            ad_active_container.setGravity(Gravity.CENTER_HORIZONTAL);
            ad_active_container.setLayoutParams(lp);
            RelativeLayout ad_close_container = new RelativeLayout(context);
            ad_close_container.setGravity(Gravity.CENTER_HORIZONTAL);
            ad_close_container.setLayoutParams(lp);
            RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(LL_WP, LL_WP);
            buttonLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            clearBtn = new Button(context);
            clearBtn.setLayoutParams(buttonLp);
            clearBtn.setBackgroundDrawable(
                    util.getDrawable("assets/mail/draw_mail_clear_btn.png", scale));
            closeBtn = new Button(context);
            closeBtn.setLayoutParams(buttonLp);
            closeBtn.setBackgroundDrawable(
                    util.getDrawable("assets/mail/draw_mail_close_btn.png", scale));
            ad_title.addView(title_tv);
            ad_active_container.addView(clearBtn);
            ad_close_container.addView(closeBtn);
            ad_button.addView(ad_active_container);
            ad_button.addView(ad_close_container);
            container.addView(tvNoMail);
            container.addView(listView);
            content_rl.addView(container);
            content_rl.addView(ad_title);
            content_rl.addView(ad_button);
            rl_parcent.addView(content_rl);
            setContentView(rl_parcent);
        }
        // Both branches assign tvNoMail and listView, so this works for either orientation; with
        // an empty adapter the list hides itself and shows the label.
        listView.setEmptyView(tvNoMail);
    }

    /**
     * Reads the label strings, drawable helper, preferences and screen metrics, picks the image
     * scale, and starts watching the home key.
     */
    private void loadResource() {
        labMailTitle = Res.getString(context, "lab_email");
        labNoMail = Res.getString(context, "lab_no_email");
        util = SDKDrawableUtil.getInstance(context);
        spf = context.getSharedPreferences("mail_file", Context.MODE_PRIVATE);
        DisplayMetrics metric = Sysgetter.getDisplayMetrics();
        width = metric.widthPixels;
        height = metric.heightPixels;
        // Thresholds use the shorter side: width in portrait, height in landscape. For example,
        // 1080x1920 gives 1f, while 1920x1080 gives 0.8f and 1280x720 gives 0.5f.
        if (width < height) {
            if (width < 720) {
                scale = .4f;
            } else if (width < 1000 && width >= 720) {
                scale = .6f;
            } else {
                scale = 1f;
            }
        } else {
            if (height < 720) {
                scale = 0.3f;

            } else if (height < 1000 && height >= 720) {
                scale = .5f;
            } else {
                scale = 0.8f;
            }
        }
        // A failure here is only printed; the dialog still works, just without closing on the home
        // key.
        try {
            mHomeWatcher = new HomeWatcher(context);
            // A home press closes the dialog through the overridden dismiss; a long press does
            // nothing.
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    dismiss();
                }

                @Override
                public void onHomeLongPressed() {
                }
            });
            mHomeWatcher.startWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the pressed-image swaps, closing, clearing and item taps onto the views initView
     * created.
     */
    private void setFunction() {
        closeBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down shows the pressed image and up restores the normal one.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeBtn.setBackgroundDrawable(util.getDrawable(
                            "assets/mail/draw_mail_close_btn11.png", scale));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    closeBtn.setBackgroundDrawable(util.getDrawable(
                            "assets/mail/draw_mail_close_btn.png", scale));
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });
        clearBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same pressed-image swap as the close button, using the clear button's images.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clearBtn.setBackgroundDrawable(util.getDrawable(
                            "assets/mail/draw_mail_clear_btn11.png", scale));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clearBtn.setBackgroundDrawable(util.getDrawable(
                            "assets/mail/draw_mail_clear_btn.png", scale));
                }
                return false;
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Empties the shared list in place and notifies the adapter, so the empty-mail label
        // appears; the callback then gets null as its result, and the dialog stays open.
        clearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mailDatas.clear();
                mAdapter.notifyDataSetChanged();
                if (mClearCallback != null) {
                    mClearCallback.onResult(null);
                }
            }
        });
        // Position indexes straight into mailDatas, which holds the same entries the adapter
        // shows. The detail dialog is shown before this one is dismissed, and the selected mail
        // and both mail callbacks are passed on to it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new MailDetailDialog(context, mailDatas.get(position), mDealMailCallback, mViewMailCallback).show();
                dismiss();
            }

        });
    }

    /**
     * Every close path (close button, home press, item tap) comes through here. The watcher is
     * stopped first, and any exception is only printed, so super.dismiss always runs.
     */
    @Override
    public void dismiss() {
        try {
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }
}
