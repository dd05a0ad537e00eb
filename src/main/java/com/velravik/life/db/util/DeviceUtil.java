/*
 * Turns LAN scan results into LanDeviceInfo objects for display. groupLanDeviceInfos copies each
 * scanned device's network fields, then merges in vendor details and add state from the other two
 * lists by matching device ids. Devices not yet added are placed at the front of the result.
 */
package com.velravik.life.db.util;

import com.velravik.life.domain.LanDeviceInfo;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtil {

    /**
     * Collects device ids in scan order. The list is iterated without a null check, so a null
     * argument throws.
     */
    public static List<String> getLanDevIds(List<LanDevice> lanDevices) {
        List<String> ids = new ArrayList<>();
        for (LanDevice lanDevice : lanDevices) {
            ids.add(lanDevice.getDeviceId());
        }
        return ids;
    }

    /**
     * A null scan list gives an empty result. Null detail or state lists just leave those fields
     * unset.
     */
    public static List<LanDeviceInfo> groupLanDeviceInfos(List<LanDevice> lanDevices, List<DeviceOtherInfo> deviceOtherInfos, List<DeviceAddState> deviceStates) {
        List<LanDeviceInfo> infos = new ArrayList<>();
        if (lanDevices == null) {
            return infos;
        } else {
            for (LanDevice lanDevice : lanDevices) {
                LanDeviceInfo info = new LanDeviceInfo();
                info.apiVersion = lanDevice.getApiVersion();
                info.deviceId = lanDevice.getDeviceId();
                info.deviceType = lanDevice.getDeviceType();
                info.ip = lanDevice.getIp();
                info.netmask = lanDevice.getNetmask();
                info.p2pPort = lanDevice.getP2pPort();
                info.sn = lanDevice.getSn();
                if (deviceOtherInfos != null) {
                    // The loop has no break, so when several entries share the device id, the last
                    // one's values win.
                    for (DeviceOtherInfo otherInfo : deviceOtherInfos) {
                        if (otherInfo.getDeviceId().equals(info.deviceId)) {
                            info.facLogoPath = otherInfo.getFacLogoPath();
                            info.facMallSite = otherInfo.getFacMallSite();
                            info.facName = otherInfo.getFacName();
                            info.facPhoneNumber = otherInfo.getFacPhoneNumber();
                            info.facWebSite = otherInfo.getFacWebSite();
                            info.photoPath = otherInfo.getPhotoPath();
                            info.productCode = otherInfo.getProductCode();
                        }
                    }
                }
                if (deviceStates != null) {
                    for (DeviceAddState addState : deviceStates) {
                        if (addState.getDeviceId().equals(info.deviceId)) {
                            info.addType = addState.getAddType();
                            info.onlineType = addState.getOnlineType();
                            info.ownerLikeName = addState.getOwnerLikeName();
                            info.ownerName = addState.getOwnerName();
                            // newworkMethod is set only when DANA_AIRLINK is supported. Otherwise
                            // it keeps the LanDeviceInfo default.
                            List<NetworkConfigureMethod> methods = addState.getSupportNetworkConfigureMethods();
                            if (methods.contains(NetworkConfigureMethod.DANA_AIRLINK)) {
                                info.newworkMethod = NetworkConfigureMethod.DANA_AIRLINK;
                            }
                        }
                    }
                }
                // Inserting at index 0 reverses the order of not-yet-added devices among
                // themselves. For example, scan order A (not added), B (added), C (not added)
                // yields C, A, B.
                if (info.addType == AddType.NO_ADDED) {
                    // 未添加的默认放在list集合最前面
                    infos.add(0, info);
                } else {
                    infos.add(info);
                }
            }
            return infos;
        }
    }
}
