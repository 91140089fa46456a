/*
 * Shows an alert with a fixed title, the caller's message and a confirm button that dismisses it.
 * Views are built during show using rlCenter, rlContainer, tvTitle and util, which this class uses
 * but does not declare, and then text and listeners are applied in that order.
 */
package com.games.gp.sdks.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.games.gp.sdks.utils.Res;

public class ShowInfoDialog extends BaseAlertDialog {
	private Context mContext = null;
	
	
	private TextView tvMsg = null;
	private Button btnConfirm = null;
	
	private String strTitle = null;
	private String msg = null;
	private String strConfirm = null; 

	/**
	 * Only loads strings here; the widgets do not exist until show runs.
	 */
	public ShowInfoDialog(Context context, String message) {
		super(context);
		mContext = context;
		msg = message;
		loadResource();
	}

	private void init() {
		tvMsg = new TextView(mContext);
		tvMsg.setTextColor(Color.BLACK);
		// This id must match the BELOW rule on the button so that it sits under the message.
		tvMsg.setId(12307);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvMsg.setLayoutParams(params);

		btnConfirm = new Button(mContext);
		btnConfirm.setText(strConfirm);
		btnConfirm.setPadding(40, 12, 40, 12);
		btnConfirm.setBackgroundDrawable(util
				.getDrawable("assets/pic/draw_btn_confirm_cancel.png"));
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, 12307);
		params.setMargins(0, 10, 0, 10);
		btnConfirm.setLayoutParams(params);

		rlCenter.addView(tvMsg);
		rlCenter.addView(btnConfirm);

		setContentView(rlContainer);
	}

	private void loadResource() {
		strTitle = Res.getString(mContext, "lab_notice_info");
		strConfirm = Res.getString(mContext, "lab_confirm");
	}

	private void setData() {
		tvTitle.setText(strTitle);
		tvMsg.setText(msg);
	}

	private void setFunction() {
		// Swaps between the pressed and normal images based on the touch action. Returning false
		// lets the click listener still receive the tap.
		btnConfirm.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_OUTSIDE
						|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT
						|| event.getAction() == MotionEvent.ACTION_UP) {
					btnConfirm
							.setBackgroundDrawable(util
									.getDrawable("assets/pic/draw_btn_yellow.png"));
				} else {
					btnConfirm
							.setBackgroundDrawable(util
									.getDrawable("assets/pic/draw_btn_yellow_ck.png"));
				}
				return false;
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

	}

	/**
	 * Widgets are created after super.show, so tvMsg and btnConfirm are null until the first show;
	 * init, setData and setFunction run on every call.
	 */
	public void show() {
		super.show();
		init();
		setData();
		setFunction();
	}
}
