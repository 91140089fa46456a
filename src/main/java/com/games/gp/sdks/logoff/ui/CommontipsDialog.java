/*
 * Shows a full-panel tip dialog that cannot be cancelled, with a title, body text, a main button
 * and an optional close icon. The static show builds it on the UI thread against the current
 * activity. The overridden show inflates the layout and wires the buttons only after the dialog is
 * shown. The main button reports true and the close icon false to the caller's Action, each after
 * dismissing.
 */
package com.games.gp.sdks.logoff.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

public class CommontipsDialog extends Dialog{

	/**
	 * May be null, in which case either button only dismisses the dialog.
	 */
	private Action<Boolean> listener = null;
	
	private ImageView button_close = null;
	private Button button_main = null;
	private String mTitle = "";
	private String mTipMessage = "";
	private String mBtnMessage = "";
	private boolean mShowClose = false;
	
	public CommontipsDialog(Context context,String title ,String mtipmessage,String btnmsg,boolean showClose,
			 
			Action<Boolean> listerner) {
		super(context, android.R.style.Theme_Panel);
		this.listener = listerner;
		this.mTitle = title;
		this.mTipMessage = mtipmessage;
		this.mBtnMessage = btnmsg;
		this.mShowClose = showClose;
	}


	private void initView() {
		// Back presses and outside taps cannot close it, so the two buttons are the only ways out.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		LayoutInflater Inflater = getLayoutInflater();
		View contentView = Inflater.inflate(Utils.getLayout(getContext(), "jsdk_base_tips_dialog"), null);
		TextView tipsmessage = (TextView) contentView.findViewById(Utils.getId(getContext(), "tips_body"));
		tipsmessage.setText(mTipMessage);

		button_close = (ImageView) contentView.findViewById(Utils.getId(getContext(), "tips_colse"));
		button_main = (Button) contentView.findViewById(Utils.getId(getContext(), "tips_button"));


		TextView title = (TextView) contentView.findViewById(Utils.getId(getContext(), "tips_title"));

		title.setText(mTitle);
		button_main.setText(mBtnMessage);

		button_close.setVisibility(mShowClose?View.VISIBLE:View.GONE);

		
		this.setContentView(contentView);
	}

	
	private void setFunction() {
		
		button_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();

				if(listener != null){
					listener.onResult(true);
				}
			}
		});

		button_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener != null){
					listener.onResult(false);
				}
			}
		});
	}


	/**
	 * call is invoked without a null check, so it must be non-null.
	 */
	public static void show(String title,String tipsmessage,String btn,boolean showClose,final Action<Boolean> call) {
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				CommontipsDialog dialog = new CommontipsDialog(GlobalHelper.getmCurrentActivity(),title,tipsmessage,btn,showClose, new Action<Boolean>() {
					@Override
					public void onResult(Boolean result) {
						call.onResult(result);
					}
				});
				
				dialog.show();
			}
		});
		
	}
	
	/**
	 * initView must run before setFunction, which attaches listeners to the buttons that initView
	 * finds. The content is set after super.show(), so the layout is built again on each show()
	 * call.
	 */
	@Override
	public void show() {
		super.show();
		initView();
		setFunction();
	}
}
