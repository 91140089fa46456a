package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/**
 * Stand-in for Pangle's banner: a load answers on the main thread (error 40000 when it can't
 * load, see PAGSdk.loadError); the banner reports itself shown when its view goes on screen.
 */
public class PAGBannerAd {
	private final View view;
	private PAGBannerAdInteractionListener listener;

	private PAGBannerAd(Context context) {
		view = new FrameLayout(context) {
			@Override
			protected void onAttachedToWindow() {
				super.onAttachedToWindow();
				if (listener != null) {
					listener.onAdShowed();
				}
			}
		};
	}

	public static void loadAd(final String slotId, PAGBannerRequest request, final PAGBannerAdLoadListener listener) {
		PAGSdk.post(new Runnable() {
			@Override
			public void run() {
				String error = PAGSdk.loadError(slotId);
				if (error != null) {
					listener.onError(40000, error);
				} else {
					listener.onAdLoaded(new PAGBannerAd(PAGSdk.context));
				}
			}
		});
	}

	public View getBannerView() {
		return view;
	}

	public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
		this.listener = listener;
	}
}
