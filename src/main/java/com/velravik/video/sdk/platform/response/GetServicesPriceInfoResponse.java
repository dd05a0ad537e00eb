package com.velravik.video.sdk.platform.response;

/**
 * Price of a cloud service for some days, as GetServicesPriceInfo answers it.
 */
public class GetServicesPriceInfoResponse {

    public double total_fee;
    public String currency;
}
