/*
 * Describes one device by id: whether it is added and by whom, its owner's names, whether it is
 * online and which network configuration methods it supports. Every field is a plain mutable value
 * stored by its setter and returned unchanged by its getter, so all of them stay null until set.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;

import java.util.List;

/**
 * 设备添加状态 (whether and by whom a device was added, and whether it is online).
 */
public class DeviceAddState {

    private String deviceId;
    /**
     * Null when it came from AddType.getAddType with a number other than 0, 1 or 2.
     */
    private AddType addType;
    private String ownerName;
    private String ownerLikeName;
    private OnlineType onlineType;
    private List<NetworkConfigureMethod> networkConfigureMethods;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public AddType getAddType() {
        return addType;
    }

    public void setAddType(AddType addType) {
        this.addType = addType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerLikeName() {
        return ownerLikeName;
    }

    public void setOwnerLikeName(String ownerLikeName) {
        this.ownerLikeName = ownerLikeName;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public List<NetworkConfigureMethod> getSupportNetworkConfigureMethods() {
        return networkConfigureMethods;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through the getter.
     */
    public void setSupportNetworkConfigureMethods(List<NetworkConfigureMethod> networkConfigureMethods) {
        this.networkConfigureMethods = networkConfigureMethods;
    }
}
