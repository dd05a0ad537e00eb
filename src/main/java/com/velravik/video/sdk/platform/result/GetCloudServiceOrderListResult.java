/*
 * Carries a page of HistoryCloudOrder entries and a total; the three-argument constructor chains
 * to the one-argument form so requestId and reqCmd are set before both are stored.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;

import java.util.List;

/**
 * Cloud-service orders, one page, with the total count.
 */
public class GetCloudServiceOrderListResult extends PlatformResult {

    private List<HistoryCloudOrder> list;
    /**
     * Taken as given from the constructor, not counted from list; stays 0 in the one-argument
     * form.
     */
    private int total;

    public GetCloudServiceOrderListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudServiceOrderList;
    }

    public GetCloudServiceOrderListResult(int requestId, List<HistoryCloudOrder> list, int total) {
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<HistoryCloudOrder> getHistoryCloudOrderList() {
        return list;
    }
}
