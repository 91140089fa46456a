package com.facebook.biddingkit.gen;

/** Stand-in for Bidding Kit's winning bid: the placement and the payload the ad loads with. */
public class BidWithNotification {
	private final String placementId;
	private final String payload;
	/** "win" or "loss" once the bidder was told. */
	public String notified;

	public BidWithNotification(String placementId, String payload) {
		this.placementId = placementId;
		this.payload = payload;
	}

	public void notifyWin() {
		notified = "win";
	}

	public void notifyLoss() {
		notified = "loss";
	}

	public String getPlacementId() {
		return placementId;
	}

	public String getPayload() {
		return payload;
	}
}
