package com.velravik.video.sdk.cloud.storage.response;

/**
 * The server that holds one device's records, as GetDeviceServers answers it.
 */
public class GetDeviceServersResponse {
	public String device_id;
	public String server;
	public int port;
	public String path;
}
