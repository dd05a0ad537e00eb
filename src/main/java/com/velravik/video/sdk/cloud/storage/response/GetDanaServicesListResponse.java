package com.velravik.video.sdk.cloud.storage.response;

/**
 * One service package of the GetDanaServiceList answer.
 */
public class GetDanaServicesListResponse {
	public int service_id;
	public int service_type;
	public int service_state;
	public String service_name;
	public String desc;
}
