/*
 * Holds one request's device add states with a total count, tagged with the getDeviceAddState
 * command. The list and the total are separate inputs, so total is whatever the caller passes.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceAddState;

import java.util.List;

/**
 * Result of Session.getDeviceAddState: add state of each asked device.
 */
public class GetDeviceAddStateResult extends PlatformResult {

    private List<DeviceAddState> list;
    /**
     * Not checked against the list size; stays 0 when only the request id is given.
     */
    private int total;

    public GetDeviceAddStateResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceAddState;
    }

    public GetDeviceAddStateResult(int requestId, List<DeviceAddState> list, int total) {
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<DeviceAddState> getDeviceState() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
