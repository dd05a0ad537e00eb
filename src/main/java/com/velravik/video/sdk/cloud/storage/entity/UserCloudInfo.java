/*
 * Holds one cloud service the account owns: which package and order it came from, its type, space
 * and time length, the device channel it is bound to, and where its storage site is. It is a plain
 * mutable bean with no checks, so enum fields may be null and numbers stay 0 until set. The
 * deviceId and channel pair matches the one in DeviceChannel and CloudStateInfo, which is how a
 * held service is matched to a channel's cloud state.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.constant.Country;

/**
 * A cloud service that the account holds, and the device channel it serves; times in milliseconds.
 */
public class UserCloudInfo {

    private String id;
    private String cloudId;
    /**
     * Order this service was bought under, the same id that UserOrderCloudInfo and
     * UserOrderCloudAdd carry.
     */
    private String orderId;
    private int serviceId;
    private ServiceType serviceType;
    /**
     * May be null when filled through ServiceRecordType.getType with a number other than 0 or 1.
     */
    private ServiceRecordType serviceRecordType;
    private String serviceName;
    private String desc;
    /**
     * Floats, like StatisticalCloudInfo, so these can be summed against its totals without
     * rounding to int.
     */
    private float spaceSize;
    private float usedSpaceSize;
    private int timeLen;
    private String deviceId;
    /**
     * Together with deviceId, names the channel this service records; the pair stays unset until a
     * device is bound.
     */
    private int channel;
    /**
     * UseType.getType returns null for numbers other than 0 and 1, so this may be null.
     */
    private UseType useType;
    private Country country;
    private long createTime;
    /**
     * Milliseconds, like createTime; their difference is the service's term, so 0 and 2592000000
     * give 30 days.
     */
    private long expireTime;
    /**
     * Same site path and URL pair that FileObjectInfo and DownLoadObjectInfo use to reach storage.
     */
    private String sitePath;
    private String siteUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public UseType getUseType() {
        return useType;
    }

    public void setUseType(UseType useType) {
        this.useType = useType;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getSitePath() {
        return sitePath;
    }

    public void setSitePath(String sitePath) {
        this.sitePath = sitePath;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }
}
