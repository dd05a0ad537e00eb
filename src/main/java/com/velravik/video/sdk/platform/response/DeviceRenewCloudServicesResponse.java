package com.velravik.video.sdk.platform.response;

/**
 * Price of renewing an order for some days, as DeviceRenewCloudServices answers it.
 */
public class DeviceRenewCloudServicesResponse {

    public double total_fee;
    public String currency;
}
