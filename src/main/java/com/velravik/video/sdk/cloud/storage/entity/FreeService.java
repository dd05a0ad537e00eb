/*
 * Holds one service inside a free package, in the shape of a GetFreeServiceChildResponse entry
 * with its int type codes held as enums. It is a plain mutable bean and validates nothing.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;

/**
 * One service of a free package.
 */
public class FreeService {

    private int serviceId;
    private String serviceName;
    private ServiceType serviceType;
    /**
     * May be null when filled through ServiceRecordType.getType with a number other than 0 or 1.
     */
    private ServiceRecordType serviceRecordType;
    /**
     * An int, as space_size is in the answer, unlike the float space sizes of StatisticalCloudInfo
     * and UserCloudInfo.
     */
    private int spaceSize;
    private int timeLen;
    /**
     * Number of channels or units the service grants; this class does not interpret it further.
     */
    private int num;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceRecordType getServiceRecordType() {
        return serviceRecordType;
    }

    public void setServiceRecordType(ServiceRecordType serviceRecordType) {
        this.serviceRecordType = serviceRecordType;
    }

    public int getSpaceSize() {
        return spaceSize;
    }

    public void setSpaceSize(int spaceSize) {
        this.spaceSize = spaceSize;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
