/*
 * Describes a cloud service package the platform offers, in the shape of one
 * GetDanaServicesListResponse entry with its int codes held as enums. It is a plain mutable bean
 * and validates nothing.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;

/**
 * A cloud service package that the platform offers.
 */
public class DanaService {

    private int serviceId;
    private ServiceType serviceType;
    /**
     * ServiceRecordType.getType returns null for any number other than 0 or 1, so this field may
     * be null when it was filled that way.
     */
    private ServiceRecordType serviceRecordType;
    private String serviceName;
    /**
     * Free text from the answer's desc field, shown as is.
     */
    private String desc;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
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

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
