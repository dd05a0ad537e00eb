package com.velravik.video.sdk.platform.response;

/**
 * Body entry of the platform answer to "AppVerCheck": the newest client version.
 */
public class AppVerCheckResponse {

    public String soft_ver;
    public String downurl;
    public String file_md5;
    public String update_log;
    public long update_time;
}
