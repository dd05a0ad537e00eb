package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.DanaNvrChannelStatus;
import com.velravik.video.sdk.device.constant.DanaNvrChannelType;

/**
 * Settings of one NVR channel: the device on it, its alias, kind, state and whether it records.
 * The tmp fields hold what the NVR last confirmed, which Connection restores when a set fails.
 */
public class DanaNvrChannelInfo {

    private int channel;
    private String deviceId;
    String alias;
    private DanaNvrChannelType channelType;
    private DanaNvrChannelStatus status;
    boolean recordSwitch;

    String tmpAlias;
    boolean tmpRecordSwitch;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public DanaNvrChannelType getChannelType() {
        return channelType;
    }

    public void setDeviceType(DanaNvrChannelType channelType) {
        this.channelType = channelType;
    }

    public DanaNvrChannelStatus getStatus() {
        return status;
    }

    public void setStatus(DanaNvrChannelStatus status) {
        this.status = status;
    }

    public boolean getRecordSwitch() {
        return recordSwitch;
    }

    public void setRecordSwitch(boolean recordSwitch) {
        this.recordSwitch = recordSwitch;
    }
}
