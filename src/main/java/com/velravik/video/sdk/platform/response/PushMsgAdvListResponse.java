/*
 * Same fields as the doorbell state list entry, minus report_id and report_state; public mutable
 * fields with no logic, and unset ones stay null or zero.
 */
package com.velravik.video.sdk.platform.response;

/**
 * One message of the PushMsgAdvList answer (messages that a hub's sensors pushed).
 */
public class PushMsgAdvListResponse {

    public String device_id;
    public String push_id;
    public String alarm_rawdevice;
    /**
     * long here, unlike the int msg_id of the alarm list entry.
     */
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
}
