package com.velravik.video.sdk.cloud.storage.response;

/**
 * One cloud record of the UserDeviceRecordList answer; start_time in Unix seconds, time_len in seconds.
 */
public class UserDeviceRecordListResponse {
	public String device_id;
	public int chan_no;
	public long start_time;
	public int time_len;
	public int record_type;
}
