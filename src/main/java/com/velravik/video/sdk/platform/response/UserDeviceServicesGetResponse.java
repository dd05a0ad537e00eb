package com.velravik.video.sdk.platform.response;

/**
 * Body entry of the platform answer to "UserDeviceServicesGet": one service of a device.
 */
public class UserDeviceServicesGetResponse {

    public String device_id;
    public int service_type;
    public int service_value;
    public String service_arg;
    public long expire_time;
}
