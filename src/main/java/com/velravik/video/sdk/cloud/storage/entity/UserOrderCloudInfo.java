/*
 * Holds one cloud service order of the account: the service bought, its size and time, the country
 * and currency, when it was made and its payment state. It is a plain mutable bean with no checks,
 * so enum fields may be null and numbers stay 0 until set. The same orderId appears in
 * UserCloudInfo and UserOrderCloudAdd, which links an order to the service it produced.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.Currency;
import com.velravik.video.sdk.cloud.storage.constant.PayState;

/**
 * One cloud service order of the account; createTime in milliseconds.
 */
public class UserOrderCloudInfo {

    private String orderId;
    private int serviceId;
    private ServiceType serviceType;
    /**
     * May be null when filled through ServiceRecordType.getType with a number other than 0 or 1.
     */
    private ServiceRecordType serviceRecordType;
    private String serviceName;
    /**
     * An int here, unlike the float space sizes of UserCloudInfo and StatisticalCloudInfo, so
     * fractional sizes cannot be held.
     */
    private int spaceSize;
    /**
     * Time length of the service bought; getTiemLen and setTiemLen use this same spelling.
     */
    private int tiemLen;
    /**
     * Number of channels or units ordered; this class does not interpret it further.
     */
    private int num;
    private Country country;
    private Currency currency;
    /**
     * Milliseconds; a value of 60000 is one minute after 0.
     */
    private long createTime;
    /**
     * Payment state of the order; the payment service's own trade state is a separate value,
     * TradeStatus.
     */
    private PayState payState;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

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

    public int getSpaceSize() {
        return spaceSize;
    }

    public void setSpaceSize(int spaceSize) {
        this.spaceSize = spaceSize;
    }

    public int getTiemLen() {
        return tiemLen;
    }

    public void setTiemLen(int tiemLen) {
        this.tiemLen = tiemLen;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public PayState getPayState() {
        return payState;
    }

    public void setPayState(PayState payState) {
        this.payState = payState;
    }
}
