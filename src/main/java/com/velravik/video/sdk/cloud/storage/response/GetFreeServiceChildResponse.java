package com.velravik.video.sdk.cloud.storage.response;

/**
 * One service inside a free package's package_param.
 */
public class GetFreeServiceChildResponse {
	public int service_id;
	public String service_name;
	public int service_type;
	public int service_state;
	public int space_size;
	public int time_len;
	public int num;
}
