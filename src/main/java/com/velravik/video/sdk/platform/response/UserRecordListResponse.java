package com.velravik.video.sdk.platform.response;

/**
 * One cloud record of the UserRecordList reply; start_time and time_len in milliseconds.
 */
public class UserRecordListResponse {

    public String device_id;
    public int chan_no;
    public long start_time;
    public int time_len;
    public int record_type;
}
