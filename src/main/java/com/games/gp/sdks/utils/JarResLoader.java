/*
 * Loads bitmaps bundled as classpath resources and prefers a copy localized to the device
 * language. getBitmap builds locale-suffixed names and tries them in order. Each attempt goes
 * through _getBitmap, which opens the resource with the class loader via getInputStream and
 * decodes it. getBitmapDrawable wraps the result and sets its density from Sysgetter's display
 * metrics.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.util.Locale;

public class JarResLoader {

	private static final Bitmap _getBitmap(Context context,
			String path) {
		try {
			InputStream is = getInputStream(context, path);
			if (is == null) {
				return null;
			}
			Bitmap b = BitmapFactory.decodeStream(is);
			if (is != null) {
				is.close();
			}
			return b;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	public static final Bitmap getBitmap(Context context, String img) {
		try {
			// The suffix is the lowercase language code, except Chinese, which becomes "zhTw" for
			// Taiwan and "zh" otherwise; e.g. fr_FR gives "fr".
			String language = Locale.getDefault().getLanguage().toLowerCase();
			String country = Locale.getDefault().getCountry().toLowerCase();
			String suffix = language;
			if ("zh".equalsIgnoreCase(language)) {
				if ("tw".equalsIgnoreCase(country)) {
					suffix = "zhTw";
				} else {
					suffix = "zh";
				}
			}
			Bitmap bitmap = null;
			int lastIndex;
			int firstIndex;
			try {
				// img needs a '/' before its first '.', or substring throws. This inner catch
				// absorbs that, as the one around the "_en" attempt below does.
				lastIndex = img.lastIndexOf("/");
				firstIndex = img.indexOf(".");
				// The two substrings join to the text before the first '.', so "res/icon.png" with
				// suffix "zh" becomes "res/icon_zh.png".
				bitmap = _getBitmap(context,
						img.substring(0, lastIndex) + img.substring(lastIndex, firstIndex) + "_" + suffix + img.substring(firstIndex));
				if (bitmap != null) {
					return bitmap;
				}
			} catch (Exception e) {
			}
			
			try {
				// Non-Chinese locales next try the "_en" variant, e.g. "res/icon_en.png"; Chinese
				// goes straight to the plain name.
				if (!language.toLowerCase().equals("zh")) {
					lastIndex = img.lastIndexOf("/");
					firstIndex = img.indexOf(".");
					bitmap = _getBitmap(context,
							img.substring(0, lastIndex) + img.substring(lastIndex, firstIndex) + "_" + "en" + img.substring(firstIndex));
					if (bitmap != null) {
						return bitmap;
					}
				}
			} catch (Exception e) {
			}
			
			// Last resort is the unsuffixed resource, which gives null if it is absent.
			return _getBitmap(context, img);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	public static final BitmapDrawable getBitmapDrawable(Context context,
			String img) {
		try {
			Bitmap b = getBitmap(context, img);
			BitmapDrawable drawable = new BitmapDrawable(b);
			DisplayMetrics displaymetrics = Sysgetter.getDisplayMetrics();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
				drawable.setTargetDensity(displaymetrics);
			}
			return drawable;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	public static final InputStream getInputStream(Context context,
			String img) {
		// Returns null when the class loader finds no resource of that name; context is not used.
		InputStream inputstream = null;
		try {
			inputstream = JarResLoader.class.getClassLoader()
					.getResourceAsStream(img);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return inputstream;
	}
}
