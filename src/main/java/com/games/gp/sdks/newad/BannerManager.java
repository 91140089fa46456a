/*
 * Keeps one banner area above the game's activity and tracks banner views and flags per ad unit,
 * all in static state. A private HashMap holds the lazily created full-screen root layout, the
 * wrap-height banner container inside it, and the per-unit entries. Hide and resume post messages
 * to a main-looper handler, which toggles the container's visibility and refreshes bannerHeight.
 * The isBannerShown field, by contrast, changes at once on the caller's thread.
 */
package com.games.gp.sdks.newad;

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

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;

import java.util.HashMap;

public class BannerManager {

    /**
     * Layout entries use the constant keys below, and per-unit entries use keys from
     * getBannerViewKey.
     */
    private static HashMap<String, Object> Redis = new HashMap<>();

    public static ChannelType mCurrentBannerChannel = null;
    public static String mCurrentUnit;

    /**
     * Set directly by addBannerView, hideBanner and ResumeBanner. The isBannerShown() method
     * inspects the views instead, so the two can disagree while a posted message is pending.
     */
    public static boolean isBannerShown = false;
    private static final String BANNER_CONTAINER_LARGE = "banner_container_large";
    private static final String CUSTOM_VIEW_CONTAINER ="custom_view_container";

    private static final int MSG_HIDE_BANNER = 1;
    private static final int MSG_RESUME_BANNER = 2;

    /**
     * Height in pixels of the banner, read on the first pre-draw after addBannerView and refreshed
     * on resume.
     */
    public static int bannerHeight = 0;

    private static ViewGroup createRootView() {
        Activity activity = AdSDKApi.GetContext();
        RelativeLayout rootView = new RelativeLayout(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Lays a full-size layout over the existing content; like every view change here, it must
        // run on the main thread.
        activity.addContentView(rootView, layoutParams);
        return rootView;
    }


    private static ViewGroup createView() {
        Activity activity = AdSDKApi.GetContext();
        ViewGroup root = getRootView();
        RelativeLayout container = new RelativeLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(container);
        return container;
    }

    public static ViewGroup getBannerContainer() {
        ViewGroup bannerContainer = (ViewGroup)Redis.get(BANNER_CONTAINER_LARGE);
        if( bannerContainer == null ){
            // Created once and kept in the map, so later calls return the same container even
            // while it is hidden.
            bannerContainer = createView();
            bannerContainer.setBackgroundColor(Color.TRANSPARENT);  //背景透明
            Redis.put(BANNER_CONTAINER_LARGE, bannerContainer);
        }
        return bannerContainer;
    }

    private static String getBannerViewKey(String pkg){
        // For example "status_abc" becomes "_banner_status_abc" and "view_abc" becomes
        // "_banner_view_abc", so a unit's status and view never share a key.
        return "_banner_"+pkg;
    }

    public static boolean getBannerStatus(String appUnit){
        String key = getBannerViewKey("status_"+appUnit);
        Object v = Redis.get(key);
        // A unit with no stored status reads as false.
        if( v == null ) return false;
        else return (boolean)v;
    }

    public static void setBannerStatus(String appUnit, boolean ok){
        String key = getBannerViewKey("status_"+appUnit);
        Redis.put(key, ok);
    }

    public static void setBannerView(String appUnit, View view){
        String key = getBannerViewKey("view_"+appUnit);
        Redis.put( key, view);
    }

    public static View getBannerView(String appUnit){
        String key = getBannerViewKey("view_"+appUnit);
        return (View)Redis.get(key);
    }

    public static void addBannerView(View view, BiddingItem item) {
        // The banner is 50dp tall, wraps its width and is centered horizontally; it is added
        // beside any earlier children rather than replacing them.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(view.getContext(), 50));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        isBannerShown = true;
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the height is read only once. Returning false
                // cancels that one drawing pass.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                bannerHeight = view.getHeight();
                Log.i("Unity", "addBannerView view.getHeight(): "+view.getHeight());
                Log.i("Unity", "addBannerView view.getMeasuredHeight(): "+view.getMeasuredHeight());
                return false;
            }
        });
        getBannerContainer().addView(view, layoutParams);
    }

    private static void doReplaceBanner() {
    }

    private static ViewGroup getRootView() {
        ViewGroup root = (ViewGroup)Redis.get(CUSTOM_VIEW_CONTAINER);
        if( root == null ){
            root = createRootView();
            Redis.put(CUSTOM_VIEW_CONTAINER, root);
        }
        return root;

    }

    public static void hideBanner(){
        Logger.e("HideBanner>>>>>");
        // The visibility change runs later on the main thread, while the flag below changes
        // immediately.
        getHandler().sendEmptyMessage(MSG_HIDE_BANNER);
        isBannerShown = false;
    }
    public static void ResumeBanner() {
        Logger.e("ResumeBanner: "+bannerHeight);
        getHandler().sendEmptyMessage(MSG_RESUME_BANNER);
        isBannerShown = true;
        return;
    }

    public static boolean isBannerShown() {
        // Reads the map directly instead of calling getBannerContainer, so the check never creates
        // layouts. It is true only if the container and at least one child are visible.
        ViewGroup bannerContainer = (ViewGroup)Redis.get(BANNER_CONTAINER_LARGE);
        if( bannerContainer == null )return false;
        if( bannerContainer.getVisibility() != View.VISIBLE) return false;
        for (int i = 0; i < bannerContainer.getChildCount(); i++) {// 遍历容器的子 View
            View childView = bannerContainer.getChildAt(i);
            if (childView == null)continue;
            int visibility = childView.getVisibility();
            if (visibility == View.VISIBLE)return true;
        }
        return false;
    }

    private static Handler mHandler = null;
    private static Handler getHandler(){
        if( mHandler != null ) return mHandler;
        // The main looper routes messages from any thread to the UI thread, and each one is
        // handled here before super's default dispatch.
        mHandler = new Handler(Looper.getMainLooper()){

            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what){
                    case MSG_HIDE_BANNER:
                        ViewGroup bannerContainer = getBannerContainer();
                        if(bannerContainer == null) return;
                        // An empty container is left untouched, so hiding before any banner is
                        // added has no effect.
                        if(bannerContainer.getChildCount() == 0) return;
                        bannerContainer.setVisibility(View.GONE);
                        break;
                    case MSG_RESUME_BANNER:
                        bannerContainer = getBannerContainer();
                        if( bannerContainer == null )return;
                        bannerContainer.setVisibility(View.VISIBLE);
                        try {
                            int currentBannerHeight;
                            // Each visible child overwrites bannerHeight, so it ends as the last
                            // visible child's height, and it keeps its old value if none is
                            // visible.
                            for (int i = 0; i < bannerContainer.getChildCount(); i++) {
                                View childView = bannerContainer.getChildAt(i);
                                if (childView == null) continue;
                                int visibility = childView.getVisibility();
                                if (visibility != View.VISIBLE) continue;
                                currentBannerHeight = childView.getHeight();
                                bannerHeight = currentBannerHeight;
                                Logger.e("currentBannerHeight:" + currentBannerHeight);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
                super.dispatchMessage(msg);
            }
        };
        return mHandler;
    }
}
