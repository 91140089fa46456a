package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's banner view: loading answers on the main thread, loaded when the view has
 * an ad unit id, else failed with an invalid request (code 1).
 */
public class AdView extends FrameLayout {
	private String adUnitId = "";
	private AdListener listener;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
					listener.onAdFailedToLoad(new LoadAdError(1, "Invalid request: missing ad unit id or size"));
				} else {
					listener.onAdLoaded();
				}
			}
		});
	}
}
