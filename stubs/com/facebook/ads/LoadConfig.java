package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Audience Network's load configuration (builder and config in one): the listener
 * and the bid payload a load uses. A load answers on the main thread: with a bid payload the ad
 * is loaded, without one there is no fill (1001).
 */
public class LoadConfig<L extends AdListener> {
	L listener;
	String bid;

	public LoadConfig<L> withAdListener(L listener) {
		this.listener = listener;
		return this;
	}

	public LoadConfig<L> withBid(String bid) {
		this.bid = bid;
		return this;
	}

	public LoadConfig<L> build() {
		return this;
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Loads for the ad and reports to the listener; returns whether the ad is loaded. */
	boolean load(Ad ad) {
		boolean filled = bid != null && !bid.isEmpty();
		if (listener != null) {
			if (filled) {
				listener.onAdLoaded(ad);
			} else {
				listener.onError(ad, new AdError(1001, "No fill"));
			}
		}
		return filled;
	}
}
