/*
 * Holds one smart-home device's latest state as a Serializable bean: its id and hub, online and
 * work state, link quality, a device status number, battery and power data, air readings, and
 * switch and light settings. Setters store values without checks or range limits. Only the two
 * ids, onlineType, workStatus, linkQualit, deviceStatus and batteryCapacity have getters.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PowerSupply;
import com.velravik.video.sdk.platform.constant.SwitchState;
import com.velravik.video.sdk.platform.constant.WorkState;

import java.io.Serializable;

/**
 * 家居设备信息 (a smart-home device's state: online, work state, link quality, battery, lock/device status,
 * air and switch readings).
 */
public class DeviceHomeLifeInfo implements Serializable {

    /**
     * Fixed stream id for Java serialization; changing it makes instances serialized earlier fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3857217329061726554L;
    private String deviceId;
    private String centerDeviceId;
    private OnlineType onlineType;
    /**
     * If set from WorkState.getWorkState, any number other than 0 or 1 arrives as OFFLINE rather
     * than null.
     */
    private WorkState workStatus;
    private int linkQualit;
    /**
     * No enum decodes this number here; it is stored and returned as given.
     */
    private int deviceStatus;
    /**
     * Kept apart from powerSupply; nothing here keeps the two consistent, so setting one leaves
     * the other unchanged.
     */
    private boolean hasBattery;
    /**
     * PowerSupply.getPowerSupply maps only 1 to BATTERY and everything else to EXTERNAL, so a
     * decoded value is never null.
     */
    private PowerSupply powerSupply;
    private int batteryElectricity;
    private long batteryRestTime;
    private int batteryCapacity;
    private int humidityAbsolute;
    private int humidityRelative;
    private int airQuality;
    private int pm10;
    private int pm2_5;
    private int no2;
    private int so2;
    private int o3;
    private int co;
    /**
     * SwitchState.getSwitchState maps only 1 to ON and any other number to OFF, so an unknown
     * number reads as off.
     */
    private SwitchState switchState;
    private int switchCurrentPower;
    private int lightBrightness;
    /**
     * Red, green and blue are three separate ints with no range check; set all three for one
     * colour, since each setter changes only its own part.
     */
    private int lightColorRed;
    private int lightColorGreen;
    private int lightColorBlue;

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

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public WorkState getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(WorkState workStatus) {
        this.workStatus = workStatus;
    }

    public int getLinkQualit() {
        return linkQualit;
    }

    public void setLinkQualit(int linkQualit) {
        this.linkQualit = linkQualit;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setHasBattery(boolean hasBattery) {
        this.hasBattery = hasBattery;
    }

    public void setPowerSupply(PowerSupply powerSupply) {
        this.powerSupply = powerSupply;
    }

    public void setBatteryElectricity(int batteryElectricity) {
        this.batteryElectricity = batteryElectricity;
    }

    public void setBatteryRestTime(long batteryRestTime) {
        this.batteryRestTime = batteryRestTime;
    }

    public int getBatteryCapacity() {
        return batteryCapacity;
    }

    public void setBatteryCapacity(int batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }

    public void setHumidityAbsolute(int humidityAbsolute) {
        this.humidityAbsolute = humidityAbsolute;
    }

    public void setHumidityRelative(int humidityRelative) {
        this.humidityRelative = humidityRelative;
    }

    public void setAirQuality(int airQuality) {
        this.airQuality = airQuality;
    }

    public void setPm10(int pm10) {
        this.pm10 = pm10;
    }

    public void setPm2_5(int pm2_5) {
        this.pm2_5 = pm2_5;
    }

    public void setNo2(int no2) {
        this.no2 = no2;
    }

    public void setSo2(int so2) {
        this.so2 = so2;
    }

    public void setO3(int o3) {
        this.o3 = o3;
    }

    public void setCo(int co) {
        this.co = co;
    }

    public void setSwitchState(SwitchState switchState) {
        this.switchState = switchState;
    }

    public void setSwitchCurrentPower(int switchCurrentPower) {
        this.switchCurrentPower = switchCurrentPower;
    }

    public void setLightBrightness(int lightBrightness) {
        this.lightBrightness = lightBrightness;
    }

    public void setLightColorRed(int lightColorRed) {
        this.lightColorRed = lightColorRed;
    }

    public void setLightColorGreen(int lightColorGreen) {
        this.lightColorGreen = lightColorGreen;
    }

    public void setLightColorBlue(int lightColorBlue) {
        this.lightColorBlue = lightColorBlue;
    }
}
