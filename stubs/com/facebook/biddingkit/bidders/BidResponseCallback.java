package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.BidWithNotification;

/** Stand-in for Bidding Kit's bid answer. */
public interface BidResponseCallback {
	void handleBidResponse(BidWithNotification bid);

	void handleBidResponseFailure(String message);
}
