/*
 * Holds one free package the account may take, with the services inside it.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import java.util.List;

/**
 * A free service package that the account may take, with its services.
 */
public class FreeServiceInfo {

    private int packageId;
    private long expireTime;
    /**
     * Holds the services that GetFreeServiceResponse sends as package_param, a JSON array in text
     * rather than a list. May be null when none were set.
     */
    private List<FreeService> freeServices;

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public List<FreeService> getFreeServices() {
        return freeServices;
    }

    public void setFreeServices(List<FreeService> freeServices) {
        this.freeServices = freeServices;
    }
}
