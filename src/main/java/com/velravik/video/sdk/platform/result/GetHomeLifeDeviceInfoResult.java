package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceHomeLifeInfo;

import java.util.List;

/**
 * Result of Session.getHomeLifeDeviceInfo: each device's home-life state, looked up by device id.
 */
public class GetHomeLifeDeviceInfoResult extends PlatformResult {

    private List<DeviceHomeLifeInfo> list;

    public GetHomeLifeDeviceInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getHomeLifeDeviceInfo;
    }

    public GetHomeLifeDeviceInfoResult(int requestId, List<DeviceHomeLifeInfo> list) {
        this(requestId);
        this.list = list;
    }

    public List<DeviceHomeLifeInfo> getDeviceHomeLifeInfoList() {
        return list;
    }

    /** The info of this device, or null when the answer has none for it. */
    public DeviceHomeLifeInfo getDeviceSensorInfo(String deviceId) {
        if (list != null && deviceId != null) {
            for (DeviceHomeLifeInfo info : list) {
                if (deviceId.equals(info.getDeviceId())) {
                    return info;
                }
            }
        }
        return null;
    }
}
