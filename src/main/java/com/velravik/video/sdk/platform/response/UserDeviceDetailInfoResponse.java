package com.velravik.video.sdk.platform.response;

/**
 * Body entry of the platform answer to "UserDeviceDetailInfo": details of one device.
 */
public class UserDeviceDetailInfoResponse {

    public String device_id;
    public String like_name;
    public String sn;
    public int device_type;
    public int channel_num;
    public String location;
    public String ipaddr;
    public String owner_name;
    public String owner_like_name;
    public int online;
    public String class_code;
    public int[] sup_netset;
}
