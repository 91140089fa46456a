/*
 * Loads image resources through JarResLoader and turns them into BitmapDrawable or
 * NinePatchDrawable objects suited to the screen, all through one process-wide instance obtained
 * from getInstance. Loaded bitmaps and nine-patch drawables are cached per resource name behind
 * weak references. A lookup reuses an entry only while the garbage collector has not cleared it;
 * otherwise it reloads the resource and replaces the entry. Bitmap drawables get their target
 * density from getTargetDensity, and getBitmap and the scaled getDrawable overload also resize
 * through a Matrix. The two caches are plain HashMaps with no locking.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SDKDrawableUtil {
    /**
     * Created lazily by getInstance and not reassigned afterwards.
     */
    private static SDKDrawableUtil instance = null;
    private Context mContext = null;
    /**
     * Keyed by resource name and shared by both getDrawable overloads, so the scaled overload
     * caches the unscaled source bitmap, not its resized copy.
     */
    private final HashMap<String, WeakReference<Bitmap>> bitmaps = new HashMap<>();
    /**
     * Caches the whole NinePatchDrawable rather than its bitmap, so repeated calls for one name
     * can return the same drawable object.
     */
    private final HashMap<String, WeakReference<Drawable>> nineDrawables = new HashMap<>();

    private SDKDrawableUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Reads densityDpi from the application context's display metrics; the freshly built
     * DisplayMetrics is replaced at once. Before DONUT it returns 1.
     */
    private static int getCurrentDensity(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        context = context.getApplicationContext();
        dm = context.getResources().getDisplayMetrics();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
            return dm.densityDpi;
        } else {
            return 1;
        }
    }

    /**
     * Keeps the application context of the first call only; contexts passed later are ignored.
     */
    public static SDKDrawableUtil getInstance(Context context) {
        if (instance == null)
            instance = new SDKDrawableUtil(context.getApplicationContext());
        return instance;
    }

    /**
     * Same as the current density, except that the default density (160 dpi) becomes the low
     * density (120 dpi); any other value, such as 240 or 1, passes through unchanged.
     */
    private static int getTargetDensity(Context context) {
        int density = getCurrentDensity(context);
        if (density == DisplayMetrics.DENSITY_DEFAULT) {
            density = DisplayMetrics.DENSITY_LOW;
        }
        return density;
    }

    /**
     * Applies the same target density as getDrawable to a drawable built elsewhere; does nothing
     * before DONUT.
     */
    public void fit(BitmapDrawable drawable) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
            int scaleValue = getTargetDensity(mContext);
            drawable.setTargetDensity(scaleValue);
        }
    }

    /**
     * Returns a new, filtered bitmap scaled by scaleSize on both axes, e.g. 0.5 turns 200x100 into
     * 100x50; a null source is returned as is.
     */
    public Bitmap getBitmap(Bitmap srcBitmap, float scaleSize) {
        if (srcBitmap == null) {
            return srcBitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleSize, scaleSize); //长和宽放大缩小的比例
        return Bitmap.createBitmap(srcBitmap, 0, 0,
                srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
    }

    /**
     * Checks the cache first and loads through JarResLoader on a miss or a cleared reference; the
     * new reference is stored even when the loader gave null, and the method then returns null.
     * Each call wraps the bitmap in a new BitmapDrawable, so the bitmap is shared but drawables
     * are not.
     */
    public Drawable getDrawable(String res) {
        WeakReference<Bitmap> weakbm;
        if (bitmaps.get(res) != null && bitmaps.get(res).get() != null)
            weakbm = bitmaps.get(res);
        else {
            Bitmap bm = JarResLoader.getBitmap(mContext, res);
            weakbm = new WeakReference<>(bm);
            this.bitmaps.put(res, weakbm);
        }
        Bitmap bitmap = weakbm.get();
        if (bitmap == null)
            return null;
        BitmapDrawable draw = new BitmapDrawable(bitmap);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
            int scaleValue = getTargetDensity(mContext);
            draw.setTargetDensity(scaleValue);
        }
        return draw;
    }

    /**
     * Same lookup as getDrawable(String), then copies the cached bitmap resized by scaleSize
     * before wrapping it, so the resized copy is made again on every call.
     */
    public Drawable getDrawable(String res, float scaleSize) {
        WeakReference<Bitmap> weakbm;
        if (bitmaps.get(res) != null && bitmaps.get(res).get() != null)
            weakbm = bitmaps.get(res);
        else {
            Bitmap bm = JarResLoader.getBitmap(mContext, res);
            weakbm = new WeakReference<>(bm);
            this.bitmaps.put(res, weakbm);
        }
        Bitmap bitmap = weakbm.get();
        if (bitmap == null)
            return null;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleSize, scaleSize); //长和宽放大缩小的比例
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        BitmapDrawable draw = new BitmapDrawable(bitmap);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
            int scaleValue = getTargetDensity(mContext);
            draw.setTargetDensity(scaleValue);
        }
        return draw;
    }

    public Drawable getNineDrawable(String res) {
        WeakReference<Drawable> weakbm;
        // A cache hit needs both a stored reference and a drawable that has not been cleared yet.
        if (nineDrawables.get(res) != null && nineDrawables.get(res).get() != null)
            weakbm = nineDrawables.get(res);
        else {
            Bitmap bm = JarResLoader.getBitmap(mContext, res);
            // Unlike getDrawable, a failed load is not put into the cache here.
            if (bm == null)
                return null;
            // The bitmap's nine-patch chunk tells NinePatchDrawable which areas stretch; an empty
            // Rect is passed as padding.
            byte[] bytes = bm.getNinePatchChunk();
            Drawable draw = new NinePatchDrawable(bm, bytes, new Rect(),
                    null);
            weakbm = new WeakReference<>(draw);
            this.nineDrawables.put(res, weakbm);
        }
        return weakbm.get();
    }
}
