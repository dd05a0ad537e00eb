package com.velravik.video.sdk.cloud.storage.response;

/**
 * One free package of the GetFreeService answer; package_param is a JSON array text of its services.
 */
public class GetFreeServiceResponse {
	public int package_id;
	public long expire_time;
	public String package_param;
}
