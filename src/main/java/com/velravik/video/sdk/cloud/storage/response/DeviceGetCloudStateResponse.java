package com.velravik.video.sdk.cloud.storage.response;

/**
 * Cloud state of one device channel, as DeviceGetCloudState2 answers it.
 */
public class DeviceGetCloudStateResponse {
	public String device_id;
	public int chan_no;
	public int state;
}
