package com.velravik.video.sdk.platform.response;

/**
 * Body entry of the platform answer to "DeviceRomCheck": firmware state of one device.
 */
public class DeviceRomCheckResponse {

    public String device_id;
    public int rom_status;
    public String rom_ver;
    public String rom_cur_ver;
    public String down_url;
    public String rom_md5;
    public String change_log;
    public long create_time;
}
