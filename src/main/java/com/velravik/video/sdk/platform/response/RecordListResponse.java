package com.velravik.video.sdk.platform.response;

/**
 * Body entry of the platform answer to "RecordList": one record of a device channel.
 */
public class RecordListResponse {

    public String device_id;
    public int chan_no;
    public int save_site;
    public String save_path;
    public long record_size;
    public int record_type;
    public long start_time;
    public int time_len;
}
