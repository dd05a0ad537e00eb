/*
 * Carries a currency conversion query: the superclass takes the command name and request id, and
 * the body holds the amount with the source and target currency codes.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Asks for an amount converted from one currency to another.
 */
public class GetSwapPriceRequest extends BaseVideoRequest {

    public Body body = new Body();

    public GetSwapPriceRequest(int requestId, double totalFee, String currency, String toCurrency) {
        super("GetSwapPrice", requestId);
        body.total_fee = totalFee;
        body.currency = currency;
        body.to_currency = toCurrency;
    }

    private class Body {
        public double total_fee;
        public String currency;
        public String to_currency;
    }
}
