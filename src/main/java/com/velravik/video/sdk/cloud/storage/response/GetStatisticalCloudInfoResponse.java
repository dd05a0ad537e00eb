package com.velravik.video.sdk.cloud.storage.response;

/**
 * The account's totals for one service type, as GetStatisticalCloudInfo answers them.
 */
public class GetStatisticalCloudInfoResponse {
	public int service_type;
	public int state;
	public float space_size;
	public float used_space_size;
	public int num;
	public int used_num;
	public int time_len;
}
