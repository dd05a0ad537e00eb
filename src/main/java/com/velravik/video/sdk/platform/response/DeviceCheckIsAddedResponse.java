package com.velravik.video.sdk.platform.response;

/**
 * Body entry of the platform answer to "DeviceCheckIsAdded": add state of one device.
 */
public class DeviceCheckIsAddedResponse {

    public String device_id;
    public int is_added;
    public String owner_name;
    public String owner_like_name;
    public int online;
    public int[] sup_netset;
}
