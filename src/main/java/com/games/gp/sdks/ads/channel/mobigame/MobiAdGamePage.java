/*
 * A full-screen translucent dialog that shows one downloaded ad picture, scaled to fit the screen,
 * with a close button at its top-left corner. The picture and the screen metrics are loaded when
 * the dialog is built. The views and click handlers are made only when show() runs. Tapping the
 * picture opens a link or a store page and reports OnAdClick. Any dismissal reports OnAdClose to
 * the listener.
 */
package com.games.gp.sdks.ads.channel.mobigame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ImageDownloader;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.SDKDrawableUtil;
import com.games.gp.sdks.utils.Utils;

/**
 * 全屏广告对话框 (图片按屏幕尺寸等比缩放)
 */
public class MobiAdGamePage extends Dialog {

	private Context context = null;
	private MobiGameAdItem mData;

	/** 关闭 **/
	private ImageView ivClose = null;
	protected SDKDrawableUtil util = null;

	private RelativeLayout root = null;
	private ImageView ivBackground = null;
	private Bitmap bmBackground = null;

	/** 常量 **/
	private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;

	private MobiGame.MobiAdListener mListener;

	private int width,height;
	/**
	 * Each constructor overwrites this with the newest page; nothing here clears it.
	 */
	public static MobiAdGamePage Instance;
	private DisplayMetrics dm = null;
	/**
	 * 带参数构造函数
	 */
	public MobiAdGamePage(Context context, MobiGameAdItem data, MobiGame.MobiAdListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mData = data;
		Instance = this;

		// 接口
		mListener = listener;

		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {
		this.context = context;
		util = SDKDrawableUtil.getInstance(this.context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		ImageDownloader downloader = new ImageDownloader(context);
		// Fetched in the constructor, before show(); initUI divides by this bitmap's width and
		// height.
		bmBackground = downloader.getAdPic(mData.imageUrl);
	}



	private void initUI() {
		float heightRatio,widthRatio;

		// Example: on a 1080x1920 screen with a 900x2000 picture, widthRatio is 1.2 and
		// heightRatio is 0.96.
		widthRatio = dm.widthPixels *1.0f /bmBackground.getWidth();
		heightRatio = dm.heightPixels *1.0f/ bmBackground.getHeight();
		// Taking the smaller ratio keeps the whole picture on screen. In the example the scale is
		// 0.96, giving 864x1920, so the height fills the screen and the width is centred.
		float scale = widthRatio>heightRatio?heightRatio:widthRatio;
		width = (int)(bmBackground.getWidth()*scale);
		height = (int)(bmBackground.getHeight()*scale);
		Logger.d("bmBackground.getWidth()=="+bmBackground.getWidth());
		Logger.d("bmBackground.getHeight()=="+bmBackground.getHeight());
		Logger.d("width=="+width);
		Logger.d("height=="+height);
		Logger.d("scale=="+scale);

		/** 布局 **/
		RelativeLayout.LayoutParams wrapRl = new RelativeLayout.LayoutParams(width, height);
		root = new RelativeLayout(context);
		root.setBackgroundColor(Color.BLACK);
		root.setLayoutParams(wrapRl);

		/** 背景 **/
		wrapRl = new RelativeLayout.LayoutParams(width, height);
		ivBackground = new ImageView(context);
		wrapRl.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivBackground.setLayoutParams(wrapRl);
		ivBackground.setImageBitmap(bmBackground);

		/** 关闭按键 **/
		ivClose = new ImageView(context);
		// The close icon wraps its drawable and sits centred inside the square layer below.
		wrapRl = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		wrapRl.addRule(RelativeLayout.CENTER_IN_PARENT);
		Drawable dw = util.getDrawable("assets/adImg/chacha.png");
		// The close layer goes at the top-left corner of the centred picture plus 20 px. In the
		// example above, left is (1080-864)/2+20 = 128 and top is 20.
		int mLeft = (dm.widthPixels - width)/2 + 20;
		int mTop = (dm.heightPixels - height)/2 + 20;
		Logger.d("left:"+mLeft);
		Logger.d("top:"+mTop);

		ivClose.setLayoutParams(wrapRl);
		ivClose.setBackgroundDrawable(dw);

		RelativeLayout layer = new RelativeLayout(context);
		// The layer's side is a sixth of the height in landscape and an eighth of the width in
		// portrait, so a 1080x1920 portrait screen gives 135 px.
		int w;
		if(dm.widthPixels>dm.heightPixels)
		{
			w = dm.heightPixels/6;
		}else {
			w = dm.widthPixels/8;
		}
		wrapRl = new RelativeLayout.LayoutParams(w, w);
		wrapRl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		wrapRl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		wrapRl.setMargins(mLeft, mTop, 0, 0);
		layer.setLayoutParams(wrapRl);
		layer.addView(ivClose);

		// The whole square, not just the icon, reacts to taps. dismiss() then triggers the dismiss
		// listener, which reports OnAdClose.
		layer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobiAdGamePage.this.dismiss();
			}
		});

		/** 添加到直接视图 + 视图计算高度和宽度 **/
		root.addView(ivBackground);
		root.addView(layer);
		setContentView(root);
	}


	private void setFunction() {

		// mobi 隐藏
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null)
					mListener.OnAdClose();
			}
		});

		ivBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
					try {
						if (mData.value.startsWith("http"))
							Utils.callWebBrowser(GlobalHelper.getmCurrentActivity(), mData.value);
						else if (mData.value.startsWith("www")) {
							Utils.callWebBrowser(GlobalHelper.getmCurrentActivity(), mData.value);
						} else {
							/** 跳转到应用在线 应用商店 **/
							String pkgName = "com.android.vending"; //Google Play商店
							Uri marketUri = Uri.parse("market://details?id="+mData.value);
							Utils.startIntent(GlobalHelper.getmCurrentActivity(), marketUri,pkgName);
						}
					} catch (Exception e) {
					}

				// Errors while opening the link are swallowed, so the click is still reported and
				// the dialog still closes.
				if (mListener != null)
					mListener.OnAdClick();
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		// The views and listeners are built on every call to show(), after the window is already
		// showing.
		super.show();
		// If building the UI throws, for example when there is no picture, the dialog dismisses
		// itself and reports OnAdClose, as its dismiss listener may not be set yet.
		try {
			/** 背景 **/
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));

				initUI();
				setFunction();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
			if (mListener != null)
				mListener.OnAdClose();
		}
	}

}
