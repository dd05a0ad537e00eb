/*
 * Holds DeviceWorkState entries and a total for a queryDeviceState request, tagged with that
 * command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceWorkState;

import java.util.List;

/**
 * Work states of devices, with the total count.
 */
public class QueryDeviceStateResult extends PlatformResult {

    private List<DeviceWorkState> list;
    private int total;

    public QueryDeviceStateResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.queryDeviceState;
    }

    public QueryDeviceStateResult(int requestId, List<DeviceWorkState> list, int total) {
        // Chains to the id-only constructor, then stores the list and total as passed; the id-only
        // form leaves the list null.
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<DeviceWorkState> getDeviceWorkStateList() {
        return list;
    }
}
