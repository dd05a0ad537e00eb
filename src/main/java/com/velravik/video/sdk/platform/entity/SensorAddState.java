/*
 * Holds the pairing state of one sensor, set field by field. Getters exist for the device id, add
 * type and owner name. The hub id and the id-legitimacy value are written only through setters,
 * the latter through seteSensorIdLegitimacy.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.SensorIdLegitimacy;

/**
 * 传感器添加状态 (whether a sensor is paired, to which hub, by whom, and whether its id is known).
 */
public class SensorAddState {

    private String deviceId;
    private AddType addType;
    /**
     * Id of the hub device the sensor is paired to, stored as given.
     */
    private String centerDeviceId;
    private String ownerName;
    private SensorIdLegitimacy sensorIdLegitimacy;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public AddType getAddType() {
        return addType;
    }

    public void setAddType(AddType addType) {
        this.addType = addType;
    }

    public void setCenterDeviceId(String centerDeviceId) {
        this.centerDeviceId = centerDeviceId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void seteSensorIdLegitimacy(SensorIdLegitimacy sensorIdLegitimacy) {
        this.sensorIdLegitimacy = sensorIdLegitimacy;
    }
}
