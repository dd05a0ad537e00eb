/*
 * Holds a device's DeviceService list and a total for one request, tagged with
 * getDeviceServicesList; the id-only constructor leaves the list null and total 0.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceService;

import java.util.List;

/**
 * Result of Session.getDeviceServicesList: the services of a device.
 */
public class GetDeviceServicesListResult extends PlatformResult {

    private List<DeviceService> list;
    /**
     * Taken from the caller and never derived from the list, so it need not match list.size().
     */
    private int total;

    public GetDeviceServicesListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceServicesList;
    }

    public GetDeviceServicesListResult(int requestId, List<DeviceService> list, int total) {
        // requestId and reqCmd come from the chained constructor before the page data is stored.
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<DeviceService> getDeviceServiceList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
