/*
 * Plain field holder for site path, site URL, object name and cloud object name.
 */
package com.velravik.video.sdk.cloud.storage.response;

public class GetUpLoadObjectInfoResponse {
	public String site_path;
	public String site_url;
	public String object_name;
	public String cloud_object_name;
}
