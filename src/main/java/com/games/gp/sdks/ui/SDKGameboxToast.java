/*
 * Provides a single shared custom Toast. Its background is a vertical stack of top, centre and
 * bottom images, with the text centred in the middle section. show(text) displays it centred,
 * while show(text, bottom) anchors it to the bottom at the given offset.
 */
package com.games.gp.sdks.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.utils.SDKDrawableUtil;

public class SDKGameboxToast extends Toast {

	private Context mContext = null;
	/**
	 * Created by the first getInstance call and never cleared, so the context from that first call
	 * is used for the whole process.
	 */
	private static SDKGameboxToast instance = null;

	private LinearLayout root = null;
	private TextView tvContent = null;

	private SDKDrawableUtil util = null;

	private SDKGameboxToast(Context context) {
		super(context);
		mContext = context;
		util = SDKDrawableUtil.getInstance(context);

		init();
		setGravity(Gravity.CENTER, 0, 0);
	}

	/**
	 * Later calls return the existing toast and ignore their context argument.
	 */
	public static SDKGameboxToast getInstance(Context context) {
		if (instance == null) {
			instance = new SDKGameboxToast(context);
		}
		return instance;
	}

	private void init() {
		root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);

		// top
		RelativeLayout rlTop = new RelativeLayout(mContext);
		rlTop.setBackgroundDrawable(util
				.getDrawable("assets/pic/toast_top.png"));
		rlTop.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// center
		RelativeLayout rlCenter = new RelativeLayout(mContext);
		// The minimum width, the padding and the text margins below are raw pixel values, not
		// scaled by density.
		rlCenter.setMinimumWidth(300);
		rlCenter.setPadding(0, 8, 0, 8);
		rlCenter.setBackgroundDrawable(util
				.getDrawable("assets/pic/toast_center_v.png"));
		rlCenter.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// bottom
		RelativeLayout rlBottom = new RelativeLayout(mContext);
		rlBottom.setBackgroundDrawable(util
				.getDrawable("assets/pic/toast_bottom.png"));
		rlBottom.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		root.addView(rlTop);
		root.addView(rlCenter);
		root.addView(rlBottom);

		tvContent = new TextView(mContext);
		tvContent.setGravity(Gravity.CENTER);
		// Opaque ARGB colour (alpha 0xFF).
		tvContent.setTextColor(0xFFDCF4FE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.setMargins(10, 0, 10, 0);
		tvContent.setLayoutParams(params);

		rlCenter.addView(tvContent);
		setView(root);
	}

	/**
	 * Writes into the custom TextView built in init rather than the Toast's own message view;
	 * tvContent exists once the constructor has run.
	 */
	@Override
	public void setText(CharSequence s) {
		tvContent.setText(s);
	}

	/**
	 * Gravity is reapplied on every call because show(text, bottom) changes it on the shared
	 * instance.
	 */
	public void show(String text) {
		setText(text);
		setGravity(Gravity.CENTER, 0, 0);
		instance.show();
	}

	public void show(String text, int bottom) {
		setText(text);
		setGravity(Gravity.BOTTOM, 0, bottom);
		instance.show();
	}
}
