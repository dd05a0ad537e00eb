package com.velravik.video.sdk.cloud.storage.response;

/**
 * The price of changing an order, as UserGetUpdateCloudInfo answers it.
 */
public class UserGetUpdateCloudInfoResponse {
	public float total_fee;
	public String currency;
}
