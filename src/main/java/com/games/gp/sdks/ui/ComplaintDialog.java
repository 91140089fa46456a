/*
 * Shows a full-screen translucent dialog with a message box above a Confirm button on a background
 * image, all sized from the display's shorter side. The views are created inside show(), after the
 * dialog becomes visible, and Confirm dismisses the dialog.
 */
package com.games.gp.sdks.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.games.gp.sdks.utils.Utils;

/**
 * 联系客服界面
 * 
 */
public class ComplaintDialog extends BaseDialog {

	private static final String draw_complain_bg = "assets/draw_complain_bg.png";

	private Context mContext = null;
	private int curWidth = 0;
	private Button btnConfirm = null;
	private EditText mTvMessage = null;

	public ComplaintDialog(Context context) {
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mContext = context;
	}

	private void initView() {
		// 取窄边
		if (width > height) {
			curWidth = height;
		} else {
			curWidth = width;
		}
		// 外层
		RelativeLayout rlContainer = new RelativeLayout(mContext);
		rlContainer.setGravity(Gravity.CENTER);
		LayoutParams rlParams = new LayoutParams(RL_MP, RL_WP);
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlContainer.setLayoutParams(rlParams);

		// 中间
		RelativeLayout rlCenter = new RelativeLayout(mContext);
		LayoutParams rlParamsCenter = new LayoutParams(curWidth * 7 / 8,
				curWidth * 1 / 2);
		rlParamsCenter.addRule(RelativeLayout.BELOW, 0x1017);
		rlCenter.setLayoutParams(rlParamsCenter);
		// The background is requested at the scale tier computed in BaseDialog.
		rlCenter.setBackgroundDrawable(util.getDrawable(draw_complain_bg, scale));


		mTvMessage = new EditText(mContext);
		mTvMessage.setTextSize(15);
		mTvMessage.setId(0x0001);
		mTvMessage.setHint("Message");
		mTvMessage.setHintTextColor(Color.GRAY);
		mTvMessage.setPadding(getWidth(15), getWidth(15), getWidth(15), getWidth(15));
		mTvMessage.setTextColor(Color.GRAY);
		LayoutParams rlParamsContent = new LayoutParams(RL_MP, RL_WP);
		rlParamsContent.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The message box sits above the button (id 0x0002) with margins from getWidth: 100 px on
		// a short side of 1000 px or more, and 60 px at 720-999.
		rlParamsContent.addRule(RelativeLayout.ABOVE, 0x0002);
		rlParamsContent.setMargins(getWidth(100), 0, getWidth(100), getWidth(100));
		mTvMessage.setLayoutParams(rlParamsContent);
		
		// 提交button
		btnConfirm = new Button(context);
		btnConfirm.setId(0x0002);
		Utils.setViewColorDrawable(btnConfirm, Color.argb(255, 53, 140, 220));
		btnConfirm.setText("Confirm");
		// The button is half the shorter side wide and pinned to the bottom of the centre panel.
		LayoutParams rlParamsBtn = new LayoutParams(curWidth / 2, RL_WP);
		rlParamsBtn.setMargins(0, getWidth(40), 0, getWidth(40));
		rlParamsBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlParamsBtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnConfirm.setLayoutParams(rlParamsBtn);

		// The button is added before the message box; RelativeLayout resolves the ABOVE rule by
		// id, so the add order does not change placement.
		rlCenter.addView(btnConfirm);
		rlCenter.addView(mTvMessage);

		rlContainer.addView(rlCenter);

		this.setContentView(rlContainer);
	}

	private void setFunction() {
		// 关闭
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	@Override
	public void show() {
		super.show();
		// Views are built after super.show(), so each call to show() rebuilds and replaces the
		// content view and re-attaches the click handler.
		initView();
		setFunction();
		// Unlike BaseAlertDialog, this dialog is cancelled by a tap outside it.
		this.setCanceledOnTouchOutside(true);
	}
}
