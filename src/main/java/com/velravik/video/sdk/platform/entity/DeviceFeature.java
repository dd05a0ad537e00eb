package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.Feature;

import java.util.Set;

/**
 * 设备功能 (the features that the platform lists for one device).
 */
public class DeviceFeature {

    private String deviceId;
    private Set<Feature> features;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Set<Feature> getFeatures() {
        return features;
    }

    public void setFeature(Set<Feature> features) {
        this.features = features;
    }
}
