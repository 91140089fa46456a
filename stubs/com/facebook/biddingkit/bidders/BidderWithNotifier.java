package com.facebook.biddingkit.bidders;

/** Stand-in for Bidding Kit's bidder. */
public interface BidderWithNotifier {
	void retrieveBidWithNotificationCompleted(BidResponseCallback callback);
}
