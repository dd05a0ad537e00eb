package com.velravik.video.sdk.platform.response;

/**
 * One doorbell push message of the DoorBellStateList reply, with the action reported for it.
 */
public class GetDoorBellStateListResponse {

    public String device_id;
    public String push_id;
    public String alarm_rawdevice;
    public long msg_id;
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
    public int alarm_level;
    public int is_read;
    public String report_id;
    public int report_state;
}
