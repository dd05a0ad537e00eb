package com.velravik.video.sdk.platform.response;

/**
 * Work state of one device in the QueryDeviceState reply.
 */
public class QueryDeviceStateResponse {

    public String device_id;
    public int state;
}
