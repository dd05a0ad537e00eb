/*
 * Holds the platform's details of one device. Two setters take raw platform numbers and decode
 * them into enum constants, while the others store values as given. Only deviceType and the
 * supported network configuration methods can be read back, because every other field has a setter
 * but no getter.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.device.constant.ProductType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;

import java.util.List;

/**
 * 设备详细信息 (platform details of one device, added or not).
 */
public class DeviceDetailInfo {

    private String deviceId;
    private String alias;
    private String sn;
    private DeviceType deviceType;
    private int channelNum;
    private String location;
    private String ipAddress;
    private String ownerAccount;
    private String ownerAlias;
    private OnlineType onlineType;
    private ProductType productType;
    private List<NetworkConfigureMethod> networkConfigureMethods;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    /** @param deviceType the platform's device_type number */
    public void setDeviceType(int deviceType) {
        // Decodes here rather than at the caller, so the raw device_type number is not kept; only
        // the constant that DeviceType.getDeviceType returns is stored.
        this.deviceType = DeviceType.getDeviceType(deviceType);
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setOwnerAlias(String ownerAlias) {
        this.ownerAlias = ownerAlias;
    }

    /** @param online the platform's online number */
    public void setOnline(int online) {
        // Named setOnline although it fills onlineType; OnlineType.getOnlineType decodes the raw
        // number, and the number itself is not kept.
        this.onlineType = OnlineType.getOnlineType(online);
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public List<NetworkConfigureMethod> getSupportNetworkConfigureMethods() {
        return networkConfigureMethods;
    }

    /**
     * Keeps the passed list itself, so the getter returns that same list and changes made through
     * either reference are shared.
     */
    public void setSupportNetworkConfigureMethods(List<NetworkConfigureMethod> networkConfigureMethods) {
        this.networkConfigureMethods = networkConfigureMethods;
    }
}
