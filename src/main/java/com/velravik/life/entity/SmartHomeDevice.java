/*
 * Wraps a platform Device with smart-home state: a dependency role, a smart device type, a work
 * state, cloud and home-life info, and its central controller's id. Instances come from a LAN
 * discovery result, a plain Device, or a controller's sub-device record, and static helpers
 * convert whole lists. Setting home-life info also overwrites the work state and the central id.
 */
package com.velravik.life.entity;

import com.velravik.life.constant.SmartDeviceType;
import com.velravik.life.utils.StringUtil;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.entity.CentralSubDeviceInfo;
import com.velravik.video.sdk.platform.entity.CloudStateInfo;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.DeviceHomeLifeInfo;

import java.util.ArrayList;
import java.util.List;

public class SmartHomeDevice extends Device {

    /**
     * Pinned so that serialized instances keep matching this class's declared version.
     */
    private static final long serialVersionUID = 6743669176292619118L;

    /**
     * Sets neither the dependency role nor the smart type, so both stay null and the work state
     * stays OFFLINE.
     */
    public SmartHomeDevice(LanDevice lanDevice) {
        super(lanDevice);
    }

    public SmartHomeDevice(CentralSubDeviceInfo centralSubDeviceInfo) {
        super();
        this.deviceId = centralSubDeviceInfo.getDeviceId();
        this.alias = centralSubDeviceInfo.getDeviceName();
        this.centerDevId = centralSubDeviceInfo.getCenterDeviceId();
        this.dependType = SmartHomeDeviceDependType.SUB;
        this.workState = centralSubDeviceInfo.getWorkState();
        // Relies on deviceId having been assigned above, because the type is parsed from the id
        // itself.
        this.deviceType = SmartDeviceType.getDeviceType(StringUtil.getDevTypeStr(deviceId));
    }

    private String centerId;

    private SmartHomeDeviceDependType dependType;

    private SmartDeviceType deviceType;

    /**
     * Field initializers run after super() and before the constructor body, so this OFFLINE
     * default holds until a constructor, setWorkState or setHomeLifeInfo replaces it.
     */
    private WorkState workState = WorkState.OFFLINE;

    private CloudStateInfo cloudStateInfo;

    private DeviceHomeLifeInfo homeInfo;

    private String centerDevId;

    public void setWorkState(WorkState workState) {
        this.workState = workState;
    }

    public WorkState getWorkState() {
        return workState;
    }

    /**
     * Returns an empty list, never null, when the input is null; each element becomes a new
     * wrapper built by the Device constructor.
     */
    public static List<SmartHomeDevice> devListConvertToSmartHomeDevList(List<Device> devList) {
        List<SmartHomeDevice> sList = new ArrayList<>();
        if (devList != null) {
            for (Device dev : devList) {
                SmartHomeDevice smartHomeDev = new SmartHomeDevice(dev);
                sList.add(smartHomeDev);
            }
            return sList;
        }
        return sList;
    }

    /**
     * Same contract as above, but builds sub-devices through the CentralSubDeviceInfo constructor.
     */
    public static List<SmartHomeDevice> subListConvertToSmartHomeDevList(List<CentralSubDeviceInfo> subList) {
        List<SmartHomeDevice> sList = new ArrayList<>();
        if (subList != null) {
            for (CentralSubDeviceInfo dev : subList) {
                SmartHomeDevice smartHomeDev = new SmartHomeDevice(dev);
                sList.add(smartHomeDev);
            }
            return sList;
        }
        return sList;
    }

    /**
     * Passing null clears the stored info but keeps the previous work state and central id.
     */
    public void setHomeLifeInfo(DeviceHomeLifeInfo homeLifeInfo) {
        this.homeInfo = homeLifeInfo;
        if (homeInfo != null) {
            setWorkState(homeInfo.getWorkStatus());
            setCenterDevId(homeInfo.getCenterDeviceId());
        }
    }

    public DeviceHomeLifeInfo getHomeLifeInfo() {
        return homeInfo;
    }

    /**
     * Only a device whose features contain CENTRE_CONTROL gets the CENTER role; any other device
     * leaves the role null rather than INDEPEND.
     */
    public SmartHomeDevice(Device dev) {
        super(dev);
        if (dev.getFeatures() != null && dev.getFeatures().contains(Feature.CENTRE_CONTROL)) {
            this.setDeviceDependType(SmartHomeDeviceDependType.CENTER);
        }
        this.deviceType = SmartDeviceType.getDeviceType(dev.getProductType().getType());
    }

    public SmartHomeDeviceDependType getDeviceDependType() {
        return dependType;
    }

    public void setDeviceDependType(SmartHomeDeviceDependType dependType) {
        this.dependType = dependType;
    }

    public void setCloudStateInfo(CloudStateInfo cloudStateInfo) {
        this.cloudStateInfo = cloudStateInfo;
    }

    public CloudStateInfo getCloudStateInfo() {
        return cloudStateInfo;
    }

    public String getCenterDevId() {
        return centerDevId;
    }

    public void setCenterDevId(String centerDevId) {
        this.centerDevId = centerDevId;
    }

    public void setSmartDeviceType(SmartDeviceType smartDeviceType) {
        this.deviceType = smartDeviceType;
    }

    public SmartDeviceType getSmartDeviceType() {
        return deviceType;
    }
}
