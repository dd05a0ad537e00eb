/*
 * Wraps one getDanaServiceList response: the request id and command tag on inherited fields, and a
 * service list with a count kept as given.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.DanaService;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * Result of VelravikCloud.getDanaServiceList.
 */
public class GetDanaServicesListResult extends PlatformResult {

    /**
     * Null, with count 0, after the one-argument constructor. Count is stored unchecked and may
     * differ from the list's size.
     */
    private List<DanaService> list;
    private int count;

    public GetDanaServicesListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDanaServiceList;
    }

    public GetDanaServicesListResult(int requestId, List<DanaService> list, int count) {
        // Delegating sets requestId and reqCmd before the payload is stored.
        this(requestId);
        this.list = list;
        this.count = count;
    }

    public List<DanaService> getDanaServiceList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
