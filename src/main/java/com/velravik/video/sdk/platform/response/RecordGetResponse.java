package com.velravik.video.sdk.platform.response;

/**
 * Body entry of the platform answer to "RecordGet": the cloud-storage plan of a device.
 */
public class RecordGetResponse {

    public int total_days;
}
