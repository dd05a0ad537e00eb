package com.velravik.video.sdk.platform.response;

/**
 * Price of upgrading an order to another service, as DeviceGetUpdateCloudInfo answers it.
 */
public class DeviceGetUpdateCloudInfoResponse {

    public double total_fee;
    public String currency;
}
