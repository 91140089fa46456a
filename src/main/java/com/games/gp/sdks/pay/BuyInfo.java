package com.games.gp.sdks.pay;

/**
 * One product to buy or look up, as Unity's goods info gives it (PaymentAPI.parse).
 */
public class BuyInfo {
    public String payType;
    public String chargeId;
    public String chargeName;
    public String chargePrice;
    public int chargeIndex;
    public boolean isMonth;
    /** The server's order id, when orders are forced. */
    public String OrderId;
    public PayCallback callback;
}
