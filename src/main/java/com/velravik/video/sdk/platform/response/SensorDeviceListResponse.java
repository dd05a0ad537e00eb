package com.velravik.video.sdk.platform.response;

/**
 * One sub-device of the SensorDeviceList answer.
 */
public class SensorDeviceListResponse {

    public String device_id;
    public String center_device_id;
    public String device_name;
    public int state;
}
