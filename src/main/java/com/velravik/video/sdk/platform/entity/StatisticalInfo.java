/*
 * Holds per-device counters as plain int fields, each 0 until it is set. The setters store each
 * count as given with no range check, so a negative value is kept as is. The hub id can be set but
 * has no getter here.
 */
package com.velravik.video.sdk.platform.entity;

/**
 * 设备统计信息 (one device's counts: alarm messages, and doorbell calls left unanswered, unlocked, refused).
 */
public class StatisticalInfo {

    private String deviceId;
    private String centerDeviceId;
    /**
     * Count of alarm messages. It is separate from the three doorbell counts below, which are not
     * added into it.
     */
    private int abnormalMsg;
    private int noResponseNum;
    private int unlockingNum;
    private int refuseNum;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCenterDeviceId(String centerDeviceId) {
        this.centerDeviceId = centerDeviceId;
    }

    public int getAbnormalMsg() {
        return abnormalMsg;
    }

    public void setAbnormalMsg(int abnormalMsg) {
        this.abnormalMsg = abnormalMsg;
    }

    public int getNoResponseNum() {
        return noResponseNum;
    }

    public void setNoResponseNum(int noResponseNum) {
        this.noResponseNum = noResponseNum;
    }

    public int getUnlockingNum() {
        return unlockingNum;
    }

    public void setUnlockingNum(int unlockingNum) {
        this.unlockingNum = unlockingNum;
    }

    public int getRefuseNum() {
        return refuseNum;
    }

    public void setRefuseNum(int refuseNum) {
        this.refuseNum = refuseNum;
    }
}
