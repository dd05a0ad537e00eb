/*
 * Wraps the collected device ids for one request plus a total, tagged with the
 * getDeviceCollectionList command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * Result of Session.getDeviceCollectionList: ids of collected devices.
 */
public class GetDeviceCollectionListResult extends PlatformResult {

    /**
     * Device ids as plain strings; null until the three-argument constructor supplies them.
     */
    private List<String> list;
    /**
     * Kept apart from the list and not checked against its size; 0 when not supplied.
     */
    private int total;

    public GetDeviceCollectionListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceCollectionList;
    }

    public GetDeviceCollectionListResult(int requestId, List<String> list, int total) {
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<String> getDeviceIds() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
