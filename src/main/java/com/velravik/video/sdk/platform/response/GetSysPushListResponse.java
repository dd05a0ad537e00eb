package com.velravik.video.sdk.platform.response;

/**
 * Body entry of the platform answer to "GetSysPushList": one system message; msg_body is JSON {like_name, user_name}.
 */
public class GetSysPushListResponse {

    public int id;
    public String device_id;
    public int msg_type;
    public long create_time;
    public int is_read;
    public String msg_body;
}
