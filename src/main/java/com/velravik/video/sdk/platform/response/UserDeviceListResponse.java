package com.velravik.video.sdk.platform.response;

/**
 * Body entry of the platform answer to "UserDeviceList": one device of a device list.
 */
public class UserDeviceListResponse {

    public String device_id;
    public String like_name;
    public String sn;
    public int device_type;
    public int channel_num;
    public String location;
    public String ipaddr;
    public String owner_name;
    public String owner_like_name;
    public int get_type;
    public int online;
    public int is_like;
    public int share_type;
    public String class_code;
    public int[] sup_netset;
    public String device_feature;
}
