/*
 * Sums up what the account holds for one service type: total and used space, total and used
 * channels, and a time length. It is a plain mutable bean; it derives nothing and keeps totals and
 * used amounts apart.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceState;

/**
 * The account's totals for one service type: space, channels and time.
 */
public class StatisticalCloudInfo {

    private ServiceType serviceType;
    /**
     * ServiceState.getType returns null for numbers other than 0 and 1, so this may be null.
     */
    private ServiceState serviceState;
    private float spaceSize;
    /**
     * Floats, as in the answer, so fractional sizes are kept; free space is spaceSize minus
     * usedSpaceSize, so 50.0 and 12.5 give 37.5.
     */
    private float usedSpaceSize;
    private int num;
    /**
     * Nothing here ties usedNum to num; free channels are num minus usedNum, so 4 and 1 give 3.
     */
    private int usedNum;
    private int timeLen;

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceState getServiceState() {
        return serviceState;
    }

    public void setServiceState(ServiceState serviceState) {
        this.serviceState = serviceState;
    }

    public float getSpaceSize() {
        return spaceSize;
    }

    public void setSpaceSize(float spaceSize) {
        this.spaceSize = spaceSize;
    }

    public float getUsedSpaceSize() {
        return usedSpaceSize;
    }

    public void setUsedSpaceSize(float usedSpaceSize) {
        this.usedSpaceSize = usedSpaceSize;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getUsedNum() {
        return usedNum;
    }

    public void setUsedNum(int usedNum) {
        this.usedNum = usedNum;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }
}
