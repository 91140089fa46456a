package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Audience Network's banner view: loads from a bid (see LoadConfig). */
public class AdView extends FrameLayout implements Ad {
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public LoadConfig<AdListener> buildLoadAdConfig() {
		return new LoadConfig<AdListener>();
	}

	public void loadAd(final LoadConfig<AdListener> config) {
		LoadConfig.post(new Runnable() {
			@Override
			public void run() {
				config.load(AdView.this);
			}
		});
	}
}
