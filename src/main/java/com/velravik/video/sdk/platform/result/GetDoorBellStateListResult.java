/*
 * Holds one page of doorbell states (DoolBellState entries) and a total for a getDoorBellStateList
 * request.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DoolBellState;

import java.util.List;

/**
 * Doorbell messages with their reported actions, one page, with the total count.
 */
public class GetDoorBellStateListResult extends PlatformResult {

    private List<DoolBellState> list;
    /**
     * Passed in alongside the list and not compared with it; 0 when only the request id is given.
     */
    private int total;

    public GetDoorBellStateListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDoorBellStateList;
    }

    public GetDoorBellStateListResult(int requestId, List<DoolBellState> list, int total) {
        // Stamps requestId and reqCmd before storing the page.
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<DoolBellState> getDoorBellStateList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
