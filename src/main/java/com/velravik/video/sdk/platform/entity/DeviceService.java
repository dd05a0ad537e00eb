/*
 * Holds one service entry of a device as plain mutable fields: the device id, the service's type
 * and state, an argument string and an expiry time. Callers fill it through the setters; only the
 * device id and the service state can be read back here.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.DeviceServiceState;
import com.velravik.video.sdk.platform.constant.DeviceServiceType;

/**
 * 设备服务 (one platform service of a device and its state).
 */
public class DeviceService {

    /**
     * Identifies the device the entry belongs to; the setter stores it as given, with no format
     * check.
     */
    private String deviceId;
    private DeviceServiceType serviceType;
    private DeviceServiceState serviceState;
    private String serviceArg;
    private long expireTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setServiceType(DeviceServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public DeviceServiceState getServiceState() {
        return serviceState;
    }

    public void setServiceState(DeviceServiceState serviceState) {
        this.serviceState = serviceState;
    }

    public void setServiceArg(String serviceArg) {
        this.serviceArg = serviceArg;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
