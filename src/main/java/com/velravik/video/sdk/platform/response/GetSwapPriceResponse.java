package com.velravik.video.sdk.platform.response;

/**
 * An amount converted to another currency, as GetSwapPrice answers it.
 */
public class GetSwapPriceResponse {

    public double total_fee;
    public String currency;
}
