package com.velravik.video.sdk.cloud.storage.response;

/**
 * The converted price that SwapUserServicesPrice answers.
 */
public class SwapUserServicesPriceResponse {
	public float total_fee;
	public String currency;
}
