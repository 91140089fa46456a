/*
 * Builds the whole activity-center screen in code as the dialog is constructed. It has a centred
 * panel with a close button over a scrolling list, with one row for each non-null entry. Row
 * pictures come from getPicWithoutDownload; a row whose lookup gives null shows only its text.
 * Tapping a row passes Global.activityList and that row's id to the user impl's activityPage.
 */
package com.games.gp.sdks.account.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.models.ActivityCenter;
import com.games.gp.sdks.ui.BaseDialog;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ImageDownloader;
import com.games.gp.sdks.utils.Res;

import java.util.ArrayList;

/**
 * The activity center: one row per activity (picture cached when the list arrived, title and
 * content). A tap opens that activity's page with the player's data.
 */
public class ActivityCenterDialog extends BaseDialog {
    /**
     * The list is read only once, in initView, so later changes to it are not shown.
     */
    private final ArrayList<ActivityCenter> mList;

    public ActivityCenterDialog(Context context, ArrayList<ActivityCenter> list) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mList = list;
        // Runs in the constructor, so the content is fixed once the dialog exists.
        initView();
    }

    private void initView() {
        ImageDownloader downloader = new ImageDownloader(context);
        RelativeLayout root = new RelativeLayout(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(adapterWidth(30), adapterWidth(20), adapterWidth(30), adapterWidth(30));
        panel.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_activity_center_bg));
        // The width is 90% of the shorter screen side and the height is 75% of BaseDialog's
        // height: 1080x1920 gives 972 by 1440.
        RelativeLayout.LayoutParams panelLp = new RelativeLayout.LayoutParams(Math.min(width, height) * 9 / 10,
                height * 3 / 4);
        panelLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView close = new ImageView(context);
        close.setImageDrawable(util.getDrawable(Res.drawable.draw_activity_close, scale));
        LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(LL_WP, LL_WP);
        closeLp.gravity = Gravity.RIGHT;
        panel.addView(close, closeLp);

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (final ActivityCenter activity : mList) {
            // Null entries are skipped rather than drawn as empty rows.
            if (activity == null) {
                continue;
            }
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
            // A null image url skips the lookup, and a null bitmap leaves the row without an
            // image.
            Bitmap picture = activity.getImageUrl() == null ? null : downloader.getPicWithoutDownload(activity.getImageUrl());
            if (picture != null) {
                ImageView image = new ImageView(context);
                image.setImageBitmap(picture);
                image.setAdjustViewBounds(true);
                // The width is fixed at adapterWidth(200), and setAdjustViewBounds lets the height
                // follow the picture's aspect ratio.
                row.addView(image, new LinearLayout.LayoutParams(adapterWidth(200), LL_WP));
            }
            TextView text = new TextView(context);
            // A null title or content shows as the text "null".
            text.setText(activity.getTitle() + "\n" + activity.getContent());
            text.setTextColor(Color.WHITE);
            text.setTextSize(16);
            text.setPadding(adapterWidth(20), 0, 0, 0);
            row.addView(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own final entry, so every row sends its own id.
                    GlobalHelper.getUserImpl().activityPage(Global.activityList, activity.getId());
                }
            });
            rows.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        panel.addView(scroll, new LinearLayout.LayoutParams(LL_MP, LL_MP));
        root.addView(panel, panelLp);
        setContentView(root);

        // The close view was added to the panel above, so only its listener is left to set here.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
