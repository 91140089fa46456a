/*
 * Base for code-built dialogs. On construction it reads the display size from Sysgetter and
 * derives a scale tier from the shorter side. Subclasses size their views through scale,
 * adapterWidth and getWidth. The window title is removed before any content is set.
 */
package com.games.gp.sdks.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.games.gp.sdks.utils.SDKDrawableUtil;
import com.games.gp.sdks.utils.Sysgetter;

/**
 * 不带返回箭头键的基础对话框
 * 
 */
public class BaseDialog extends Dialog {
	protected static final int LL_WP = LayoutParams.WRAP_CONTENT;
	protected static final int LL_MP = LayoutParams.MATCH_PARENT;
	protected static final int RL_WP = LayoutParams.WRAP_CONTENT;
	protected static final int RL_MP = LayoutParams.MATCH_PARENT;
	protected Context context;
	protected int width = 0;
	protected int height = 0;
	protected float scale = 1;

	// 加载工具类对象
	protected SDKDrawableUtil util = null;

	protected DisplayMetrics dm = null;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		util = SDKDrawableUtil.getInstance(context);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.calc();
	}

	/**
	 * Tiers by the shorter side: 1000 px or more gives 1, 720 to 999 gives 0.7, and below 720
	 * gives 0.4. For example, 1080x2340 gives 1 and 720x1280 gives 0.7.
	 */
	private void calc() {
		dm = Sysgetter.getDisplayMetrics();
		// 分辨率
		width = dm.widthPixels;
		height = dm.heightPixels;
		if (width < height) {
			if (width >= 1000) {
				scale = 1f;
			} else if (width >= 720 && width < 1000) {
				scale = 0.7f;
			} else {
				scale = 0.4f;
			}
		} else {
			if (height >= 1000) {
				scale = 1f;
			} else if (height >= 720 && height < 1000) {
				scale = 0.7f;
			} else {
				scale = 0.4f;
			}
		}
	}

	protected int adapterWidth(int size) {
		if (width < height) {
			if (width >= 1000) {
				return size;
			} else if (width >= 720 && width < 1000) {
				// Integer math truncates: with a short side of 720-999 px, adapterWidth(15) =
				// 105/10 = 10.
				return size * 7 / 10;
			} else {
				return size * 4 / 10;
			}
		} else {
			if (height >= 1000) {
				return size;
			} else if (height >= 720 && height < 1000) {
				return size * 7 / 10;
			} else {
				return size * 4 / 10;
			}
		}
	}

	protected int getWidth(int size) {
		if (width < height) {
			if (width >= 1000) {
				return size;
			} else if (width >= 720 && width < 1000) {
				// Uses 6/10 and 5/10 rather than adapterWidth's 7/10 and 4/10, so getWidth(100)
				// gives 60 on a 720 px short side and 50 below 720.
				return size * 6 / 10;
			} else {
				return size * 5 / 10;
			}
		} else {
			if (height >= 1000) {
				return size;
			} else if (height >= 720 && height < 1000) {
				return size * 6 / 10;
			} else {
				return size * 5 / 10;
			}
		}
	}
}
