package com.velravik.video.sdk.platform.response;

/**
 * One device of the GetDeviceFeature answer; device_feature holds comma-separated feature codes.
 */
public class GetDeviceFeatureResponse {

    public String device_id;
    public String device_feature;
}
