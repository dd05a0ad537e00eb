/*
 * Holds one page of public devices and a total for a getPublicDeviceList request, plus the GetType
 * the request used. The constructors build up in steps (id only; id and type; id, type, list and
 * total), and each leaves the fields it does not take null or 0.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.List;

/**
 * Result of Session.getPublicDeviceList: one page of public devices.
 */
public class GetPublicDeviceListResult extends PlatformResult {

    private GetType getType;
    private List<Device> list;
    private int total;

    public GetPublicDeviceListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getPublicDeviceList;
    }

    public GetPublicDeviceListResult(int requestId, GetType getType) {
        this(requestId);
        this.getType = getType;
    }

    public GetPublicDeviceListResult(int requestId, GetType getType, List<Device> list, int total) {
        // Calls the id-only constructor, not the two-argument one, so it sets getType itself.
        this(requestId);
        this.getType = getType;
        this.list = list;
        this.total = total;
    }

    public GetType getGetType() {
        return getType;
    }

    public List<Device> getDeviceList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
