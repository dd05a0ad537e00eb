package com.velravik.video.sdk.cloud.storage.response;

/**
 * The price that GetUserServicesPriceInfo answers.
 */
public class GetUserServicePricesInfoResponse {
	public float total_fee;
	public String currency;
}
