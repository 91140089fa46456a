/*
 * Keeps banner views and their container in one static map, and toggles their visibility on the
 * main thread. The first getBannerContainer call lays a full-screen RelativeLayout over the
 * current activity's content and puts a full-width container inside it; both are stored and
 * reused. Banner views and load statuses are stored per unit under prefixed keys. addBannerView
 * places a view in the container, while hideBanner and ResumeBanner post messages to a main-looper
 * Handler that hides or shows the whole container.
 */
package com.games.gp.sdks.ads.newad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.HashMap;

public class BannerManager {

    /**
     * Shared store for container views and for per-unit banner views and statuses. Each getter
     * casts values back to the type it expects.
     */
    private static HashMap<String, Object> Redis = new HashMap<>();
    private static final String BANNER_CONTAINER_LARGE = "banner_container_large";
    private static final String CUSTOM_VIEW_CONTAINER = "custom_view_container";

    public static String mCurrentUnit;
    /**
     * Set by addBannerView, hideBanner and ResumeBanner at call time, before any posted message
     * runs. The isBannerShown() method checks the views instead.
     */
    public static boolean isBannerShown = false;
    /**
     * Pixel height of the banner, taken on the first pre-draw after adding and again on resume.
     */
    public static int bannerHeight = 0;
    public static ChannelType mCurrentBannerChannel;

    private static Handler mHandler = null;

    /**
     * The first call builds and attaches both the root and the container, so GlobalHelper must
     * have a current activity then. Later calls return the stored container.
     */
    public static ViewGroup getBannerContainer() {
        ViewGroup bannerContainer = (ViewGroup) Redis.get(BANNER_CONTAINER_LARGE);
        if (bannerContainer == null) {
            bannerContainer = createView();
            bannerContainer.setBackgroundColor(Color.TRANSPARENT);
            Redis.put(BANNER_CONTAINER_LARGE, bannerContainer);
        }
        return bannerContainer;
    }

    private static ViewGroup getRootView() {
        ViewGroup bannerContainer = (ViewGroup) Redis.get(CUSTOM_VIEW_CONTAINER);
        if (bannerContainer == null) {
            bannerContainer = createRootView();
            Redis.put(CUSTOM_VIEW_CONTAINER, bannerContainer);
        }
        return bannerContainer;
    }

    public static void addBannerView(final View view, BiddingItem adObj) {

        // Wrap-content width and a height of 50 dp converted to pixels, centered horizontally in
        // the container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                Utils.dip2px(view.getContext(), 50));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        isBannerShown = true;

        // The listener removes itself, so the height is recorded only on the first pre-draw after
        // adding. Returning false cancels that one drawing pass.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                bannerHeight = view.getHeight();
                Log.i("Unity", "addBannerView view.getHeight(): " + view.getHeight());
                Log.i("Unity", "addBannerView view.getMeasuredHeight(): " + view.getMeasuredHeight());
                return false;
            }
        });

        BannerManager.getBannerContainer().addView(view, params);

    }

    /**
     * Added with addContentView, so it overlays the activity's existing content rather than
     * replacing it.
     */
    private static ViewGroup createRootView() {
        Activity activity = GlobalHelper.getmCurrentActivity();
        RelativeLayout view = new RelativeLayout(activity);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private static void doReplaceBanner() {

    }

    private static ViewGroup createView() {
        Activity activity = GlobalHelper.getmCurrentActivity();
        ViewGroup parentView = getRootView();
        ViewGroup view = new RelativeLayout(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        parentView.addView(view);
        return view;
    }

    /**
     * The key is "_banner_" plus "view_" plus the unit, so unit "abc" is stored under
     * "_banner_view_abc". An unknown unit gives null.
     */
    public static View getBannerView(String unitid){
        String key = "view_" + unitid;
        key = getBannerViewKey(key);
        return (View) Redis.get(key);
    }

    public static void setBannerView(String unitid, View view){
        String key = "view_" + unitid;
        key = getBannerViewKey(key);
        Redis.put(key, view);
    }

    public static void setBannerStatus(String unitId, boolean status){
        String key = "status_" + unitId;
        key = getBannerViewKey(key);
        Redis.put(key, status);
    }

    /**
     * A unit with no stored status, such as one whose banner never finished loading, reads as
     * false.
     */
    public static boolean getBannerStatus(String unitId){
        String key = "status_" + unitId;
        key = getBannerViewKey(key);
        Object object = Redis.get(key);
        if ( object == null){
            return false;
        }
        return (boolean)object;
    }

    private static String getBannerViewKey(String keyIn){
        return "_banner_" + keyIn;
    }

    /**
     * Unlike the field, this inspects the views. It returns true only if the container exists, is
     * visible and has at least one visible child. It reads the map directly, so it never creates
     * the container.
     */
    public static boolean isBannerShown() {
        ViewGroup bannerContainer = (ViewGroup) Redis.get(BANNER_CONTAINER_LARGE);
        if (bannerContainer == null) {
            return false;
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            return false;
        }
        for (int i = 0; i < bannerContainer.getChildCount(); i++) {
            View childView = bannerContainer.getChildAt(i);
            if (childView != null && childView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * The flag changes immediately, while the view change waits for the main thread.
     */
    public static void hideBanner() {
        Logger.e("HideBanner>>>>>");
        getHandler().sendEmptyMessage(MSG_HIDE_BANNER);
        isBannerShown = false;
    }

    public static void ResumeBanner() {
        Logger.e("ResumeBanner: " + bannerHeight);
        getHandler().sendEmptyMessage(MSG_RESUME_BANNER);
        isBannerShown = true;
    }

    private static final int MSG_HIDE_BANNER = 1;
    private static final int MSG_RESUME_BANNER = 2;

    private static Handler getHandler() {
        if (mHandler != null) {
            return mHandler;
        }
        // Created lazily on the main looper, so visibility changes requested from any thread run
        // on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                // Hide leaves an empty container alone. Resume makes the container visible and
                // refreshes bannerHeight from its visible children; when several are visible, the
                // last one wins.
                switch (msg.what) {
                    case MSG_HIDE_BANNER: {
                        ViewGroup bannerContainer = BannerManager.getBannerContainer();
                        if (bannerContainer == null) return;
                        if (bannerContainer.getChildCount() == 0) {
                            return;
                        }
                        bannerContainer.setVisibility(View.GONE);
                    }
                    break;
                    case MSG_RESUME_BANNER: {
                        ViewGroup bannerContainer = BannerManager.getBannerContainer();
                        if (bannerContainer == null) return;
                        bannerContainer.setVisibility(View.VISIBLE);
                        try {
                            for (int i = 0; i < bannerContainer.getChildCount(); i++) {
                                View view = bannerContainer.getChildAt(i);
                                if (view != null && view.getVisibility() == View.VISIBLE) {
                                    // A child that has not been laid out yet reports 0 here.
                                    BannerManager.bannerHeight = view.getHeight();
                                    Logger.e("currentBannerHeight:" + BannerManager.bannerHeight);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                super.dispatchMessage(msg);
            }
        };
        return mHandler;
    }

}
