/*
 * Holds one hub sub-device as plain mutable data: each setter stores its value without checks and
 * each getter returns it unchanged, so every field stays null until set.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.WorkState;

/**
 * 中控子设备 (a sub-device paired to a hub: id, hub id, name and work state).
 */
public class CentralSubDeviceInfo {

    private String deviceId;
    private String centerDeviceId;
    private String deviceName;
    /**
     * Stays null until set; if it comes from WorkState.getWorkState, any number other than 0 or 1
     * arrives as OFFLINE rather than null.
     */
    private WorkState workState;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCenterDeviceId() {
        return centerDeviceId;
    }

    public void setCenterDeviceId(String centerDeviceId) {
        this.centerDeviceId = centerDeviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public WorkState getWorkState() {
        return workState;
    }

    public void setWorkState(WorkState workState) {
        this.workState = workState;
    }
}
