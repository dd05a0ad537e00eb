package com.velravik.video.sdk.cloud.storage.response;

/**
 * Outcome for one entry of an ObjectModify request.
 */
public class ObjectModifyResponse {
	public String object_id;
	public int state;
}
