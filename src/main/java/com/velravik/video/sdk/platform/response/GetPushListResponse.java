/*
 * Public, mutable fields with no methods; whatever fills an instance writes them directly, and any
 * field it skips stays null or zero.
 */
package com.velravik.video.sdk.platform.response;

/**
 * Body entry of the platform answer to "GetPushList": one alarm message.
 */
public class GetPushListResponse {

    public String device_id;
    /**
     * An int here, while the doorbell and hub message entries in this package use long for msg_id.
     */
    public int msg_id;
    public int msg_type;
    public String msg_title;
    public String msg_body;
    public int att_flag;
    public String att_type;
    public String att_path;
    public int record_flag;
    public long start_time;
    public long time_len;
    public int save_site;
    public String save_path;
    public long create_time;
    public long alarm_time;
    public int alarm_level;
    public String alarm_raw_deviceid;
    public int is_read;
}
