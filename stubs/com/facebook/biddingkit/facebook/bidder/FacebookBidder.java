package com.facebook.biddingkit.facebook.bidder;

import android.os.Handler;
import android.os.Looper;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Bidding Kit's Facebook bidder: the bid is answered on the main thread, won for the
 * placement with a payload naming app, placement, format and token; it fails before BiddingKit is
 * initialised or without an app id, placement or bidder token.
 */
public class FacebookBidder {
	public static class Builder {
		private final String appId;
		private final String placementId;
		private final FacebookAdBidFormat format;
		private final String token;

		public Builder(String appId, String placementId, FacebookAdBidFormat format, String token) {
			this.appId = appId;
			this.placementId = placementId;
			this.format = format;
			this.token = token;
		}

		public BidderWithNotifier buildWithNotifier() {
			return new BidderWithNotifier() {
				@Override
				public void retrieveBidWithNotificationCompleted(final BidResponseCallback callback) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (!BiddingKit.initialized || empty(appId) || empty(placementId) || empty(token)) {
								callback.handleBidResponseFailure("no bid: bidding kit, app id, placement or token missing");
								return;
							}
							JSONObject payload = new JSONObject();
							try {
								payload.put("app", appId).put("placement", placementId).put("format", format.name()).put("token", token);
							} catch (JSONException e) {
								throw new IllegalStateException(e);
							}
							callback.handleBidResponse(new BidWithNotification(placementId, payload.toString()));
						}
					});
				}
			};
		}

		private static boolean empty(String s) {
			return s == null || s.isEmpty();
		}
	}
}
