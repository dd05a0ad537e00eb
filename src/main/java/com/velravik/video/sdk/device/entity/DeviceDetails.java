/*
 * Plain holder for what a device reports about itself: its id, name, type number, serial, API and
 * ROM versions, channel count, and storage card size and free space. Each field is read and
 * written only through its own getter and setter, with no checks.
 */
package com.velravik.video.sdk.device.entity;

/**
 * Base information that a device reports about itself.
 */
public class DeviceDetails {

    private String deviceId;
    private String name;
    /**
     * Kept as a raw int rather than an enum, so any number given is stored as is.
     */
    private int deviceType;
    private String sn;
    private String apiVersion;
    private String romVersion;
    /**
     * Until a setter runs, channelNum and both card sizes read 0, which looks the same as a
     * reported zero.
     */
    private int channelNum;
    private long sdcardSize;
    private long sdcardFree;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public long getSdcardSize() {
        return sdcardSize;
    }

    public void setSdcardSize(long sdcardSize) {
        this.sdcardSize = sdcardSize;
    }

    public long getSdcardFree() {
        return sdcardFree;
    }

    public void setSdcardFree(long sdcardFree) {
        this.sdcardFree = sdcardFree;
    }
}
