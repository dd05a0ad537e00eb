package com.velravik.video.sdk.cloud.storage.response;

/**
 * The id that ObjectAdd gave the new cloud-drive entry.
 */
public class ObjectAddResponse {
	public String object_id;
}
