/*
 * Builds a titled dialog body in code. A fixed-colour container, 80% of the display width, holds a
 * top bar with an optional back arrow and a centred title, then a padded centre area, then a
 * bottom area, stacked by view-id rules. Everything is assembled in the constructor and exposed
 * through public fields such as rlContainer, rlCenter and tvTitle. A separate progress dialog is
 * created at the same time and driven by showWaitDialog and hideWaitDialog.
 */
package com.games.gp.sdks.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.games.gp.sdks.utils.SDKDrawableUtil;
import com.games.gp.sdks.utils.Sysgetter;

/**
 * 带有返回箭头键的基础对话框
 * 
 */
public class BaseAlertDialog extends Dialog {

	public Context mContext = null;
	public RelativeLayout rlTop = null;
	public RelativeLayout rlCenter = null;
	public RelativeLayout rlBottom = null;
	public RelativeLayout rlContainer = null;
	private ImageView imgBtnBack = null;
	public TextView tvTitle = null;
	private static final RelativeLayout.LayoutParams RL_WRAP_PARENT = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private SDKProgressBarDialog pbWait = null;

	// 加载工具类对象
	protected SDKDrawableUtil util = null;

	public BaseAlertDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		// 去掉标题栏
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);

		this.mContext = context;
		util = SDKDrawableUtil.getInstance(context);

		loadResource();

		// setWidget runs after util is assigned because it loads the top-bar drawable through
		// util. The onTouchListener field is already set by then, since instance initialisers run
		// before the constructor body.
		setWidget();
	}

	private void loadResource() {

	}

	private View setWidget() {
		pbWait = new SDKProgressBarDialog(this.mContext);
		DisplayMetrics dis = Sysgetter.getDisplayMetrics();
		rlContainer = new RelativeLayout(this.mContext);
		rlContainer.setBackgroundColor(0xFFF7F3E7);
		RelativeLayout.LayoutParams rlParams = new LayoutParams(
				(int) (dis.widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
		rlContainer.setLayoutParams(rlParams);

		rlTop = new RelativeLayout(this.mContext);
		// rlCenter's BELOW rule refers to this id, so the two must stay in sync; likewise, 0x100F
		// links rlBottom to rlCenter.
		rlTop.setId(0x100C);
		rlTop.setBackgroundDrawable(util
				.getDrawable("assets/pic/draw_top_bg.png"));
		RelativeLayout.LayoutParams rlParams1 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTop.setLayoutParams(rlParams1);

		imgBtnBack = new ImageView(this.mContext);
		imgBtnBack.setPadding(0, 0, 0, 0);
		imgBtnBack.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams backParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.setMargins(10, 0, 0, 0);
		imgBtnBack.setLayoutParams(backParams);
		// The touch listener returns false, so the click listener below still receives the tap.
		imgBtnBack.setOnTouchListener(onTouchListener);
		imgBtnBack.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		tvTitle = new TextView(this.mContext);
		tvTitle.setTextColor(0xFFFFFFFF);
		tvTitle.setTextSize(20);
		RelativeLayout.LayoutParams titleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(titleParams);

		// needBackKey is invoked during construction, so an override runs before the subclass's
		// own field initialisers.
		if (this.needBackKey())
			rlTop.addView(imgBtnBack);

		rlTop.addView(tvTitle);

		rlCenter = new RelativeLayout(this.mContext);
		rlCenter.setPadding(8, 8, 8, 8);
		rlCenter.setId(0x100F);
		RelativeLayout.LayoutParams rlParams2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlParams2.addRule(RelativeLayout.BELOW, 0x100C);
		rlParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlCenter.setLayoutParams(rlParams2);

		rlBottom = new RelativeLayout(this.mContext);
		rlBottom.setId(0x1012);
		RelativeLayout.LayoutParams rlParams3 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlParams3.addRule(RelativeLayout.BELOW, 0x100F);
		rlBottom.setLayoutParams(rlParams3);

		rlContainer.addView(rlTop);
		rlContainer.addView(rlCenter);
		rlContainer.addView(rlBottom);

		return rlContainer;
	}

	// 设置按钮的背景图片
	protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Cancel, outside, up and hover-exit clear the pressed background; every other action,
			// such as down or move, shows the pressed image.
			if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_OUTSIDE
					|| event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
				v.setBackgroundDrawable(null);
			else
				v.setBackgroundDrawable(util
						.getDrawable("assets/pic/draw_btn_ck_bg.png"));

			return false;
		}
	};
	

	public void hideWaitDialog() {
		// pbWait is created in setWidget during construction, so these methods can be called at
		// any time after the constructor returns.
		this.pbWait.dismiss();
	}

	protected boolean needBackKey() {
		return true;
	}

	protected void showToast(String msg) {
		SDKGameboxToast.getInstance(this.mContext).show(msg, 100);
	}

	public void showWaitDialog() {
		this.pbWait.show();
	}

	public void showWaitDialog(String msg) {
		this.pbWait.setMessage(msg);
		this.pbWait.show();
	}

	public void showWaitDialog(String msg, DialogInterface.OnCancelListener onCancelListener) {
		this.pbWait.setMessage(msg);
		this.pbWait.setOnCancelListener(onCancelListener);
		this.pbWait.show();
	}
}
