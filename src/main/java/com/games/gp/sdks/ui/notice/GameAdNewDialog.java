/*
 * Pages through start-up notices in one full-screen dialog. mCurrent indexes mAds, and showAd
 * redraws the picture and dots for it. The close icon records the current notice with
 * GameAdBiz.isShowAd(id, false), then either steps to the next notice or dismisses. Cancelling
 * records the notice on screen with isShowAd(id, true). A tap on the picture opens the notice's
 * url in a web dialog, with the activity data passed as a parameter.
 */
package com.games.gp.sdks.ui.notice;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ui.BaseDialog;
import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.user.notice.GameAdBiz;
import com.games.gp.sdks.utils.ImageDownloader;
import com.games.gp.sdks.utils.Res;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Start-up notices, one at a time, with a dot per notice. Closing a notice records it as shown
 * (GameAdBiz.isShowAd) and brings the next; the back key cuts the notices short without recording
 * the one on screen. A tap on a notice opens its page with the player's activity data.
 */
public class GameAdNewDialog extends BaseDialog {
    /**
     * Must hold at least one notice. showAd in the constructor reads mAds.get(0), and an empty
     * list throws IndexOutOfBoundsException.
     */
    private final ArrayList<AdData> mAds;
    private final String mActivityData;
    private final ImageDownloader mDownloader;
    /**
     * Position in mAds of the notice on screen. It only moves forward, from 0 up to mAds.size() -
     * 1.
     */
    private int mCurrent = 0;
    private ImageView ivAd;
    private LinearLayout llDots;

    public GameAdNewDialog(final Context context, ArrayList<AdData> ads, String activityData) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAds = ads;
        mActivityData = activityData;
        mDownloader = new ImageDownloader(context);
        // Outside taps do not close the dialog. The back key still cancels it, which runs the
        // cancel listener below.
        setCanceledOnTouchOutside(false);
        initView();
        // initView has to run first, because showAd fills ivAd and llDots.
        showAd();
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Records the notice on screen with true, where the close icon records with false.
                GameAdBiz.getInstance(context).isShowAd(mAds.get(mCurrent).getId(), true);
            }
        });
    }

    private void initView() {
        RelativeLayout root = new RelativeLayout(context);
        RelativeLayout panel = new RelativeLayout(context);
        panel.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_ad_bg));
        // The panel is a square whose side is nine tenths of the shorter screen side. For example,
        // 720x1280 gives 648 px.
        int side = Math.min(width, height) * 9 / 10;
        RelativeLayout.LayoutParams panelLp = new RelativeLayout.LayoutParams(side, side);
        panelLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        ivAd = new ImageView(context);
        ivAd.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams adLp = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
        adLp.setMargins(adapterWidth(40), adapterWidth(80), adapterWidth(40), adapterWidth(60));
        panel.addView(ivAd, adLp);

        ImageView close = new ImageView(context);
        close.setImageDrawable(util.getDrawable(Res.drawable.draw_ad_close, scale));
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLp.setMargins(0, adapterWidth(10), adapterWidth(10), 0);
        panel.addView(close, closeLp);

        llDots = new LinearLayout(context);
        RelativeLayout.LayoutParams dotsLp = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
        dotsLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dotsLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dotsLp.setMargins(0, 0, 0, adapterWidth(20));
        panel.addView(llDots, dotsLp);

        root.addView(panel, panelLp);
        setContentView(root);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameAdBiz.getInstance(context).isShowAd(mAds.get(mCurrent).getId(), false);
                // With 3 notices, closing at mCurrent 0 or 1 shows the next one. At 2, the check 3
                // < 3 fails and the dialog is dismissed, so each notice is recorded as it is
                // closed.
                if (mCurrent + 1 < mAds.size()) {
                    mCurrent++;
                    showAd();
                } else {
                    dismiss();
                }
            }
        });
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mAds.get(mCurrent).getUrl();
                // An empty url means the notice has no page, and the tap does nothing.
                if (!"".equals(url)) {
                    HashMap<String, String> param = new HashMap<String, String>();
                    // The activity data is sent under the key "Scroe".
                    param.put("Scroe", mActivityData);
                    UIHelper.showWebViewByDialog(url, param);
                }
            }
        });
    }

    /** The picture cached when the notices arrived, or the loading picture until it is there. */
    private void showAd() {
        AdData ad = mAds.get(mCurrent);
        // Reads only the local cache and starts no download. If the picture is missing, the
        // loading image stays until showAd runs again, which happens only when the notice changes.
        Bitmap bitmap = mDownloader.getPicWithoutDownload(ad.getImage());
        if (bitmap != null) {
            ivAd.setImageBitmap(bitmap);
        } else {
            ivAd.setImageDrawable(util.getDrawable(Res.drawable.draw_ad_loading));
        }
        llDots.removeAllViews();
        // A single notice gets no dots, because the condition mAds.size() > 1 ends the loop at
        // once.
        for (int i = 0; mAds.size() > 1 && i < mAds.size(); i++) {
            ImageView dot = new ImageView(context);
            // The lit dot is the one whose position equals the notice's stored index, not
            // mCurrent. The two agree when the indexes are 0 to n-1 in list order.
            dot.setImageDrawable(util.getDrawable(i == ad.getIndex() ? Res.drawable.draw_ad_baidian
                    : Res.drawable.draw_ad_heidian));
            dot.setPadding(adapterWidth(8), 0, adapterWidth(8), 0);
            llDots.addView(dot);
        }
    }
}
