package com.velravik.video.sdk.cloud.storage.response;

/**
 * A new order and its payment parameters, as UserOrderCloudAdd answers them.
 */
public class UserOrderCloudAddResponse {
	public String order_id;
	public String partner;
	public String seller_id;
	public String subject;
	public String details;
	public float total_fee;
	public String notify_url;
	public String it_b_pay;
	public String show_url;
	public String exter_token;
}
