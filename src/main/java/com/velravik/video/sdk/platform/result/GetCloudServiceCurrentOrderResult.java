/*
 * Holds at most one HistoryCloudOrder beside the inherited request id and command tag; the
 * two-argument constructor chains to the one-argument one before storing the order.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;

/**
 * Latest cloud-service order of a device channel, or null when it has none.
 */
public class GetCloudServiceCurrentOrderResult extends PlatformResult {

    private HistoryCloudOrder order;

    public GetCloudServiceCurrentOrderResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudServiceCurrentOrder;
    }

    public GetCloudServiceCurrentOrderResult(int requestId, HistoryCloudOrder order) {
        this(requestId);
        this.order = order;
    }

    /**
     * Null both when the result was built from the request id alone and when null was passed for
     * the order.
     */
    public HistoryCloudOrder getHistoryCloudOrder() {
        return order;
    }
}
