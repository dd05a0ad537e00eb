/*
 * Holds each sensor's SensorAddState and a total for a getSensorAddState request.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.SensorAddState;

import java.util.List;

/**
 * Result of Session.getSensorAddState: each sensor's pairing state.
 */
public class GetSensorAddStateResult extends PlatformResult {

    private List<SensorAddState> list;
    /**
     * Kept apart from the list and never checked against its size; 0 when only the request id is
     * given.
     */
    private int total;

    public GetSensorAddStateResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getSensorAddState;
    }

    public GetSensorAddStateResult(int requestId, List<SensorAddState> list, int total) {
        // Runs the id-only constructor first so requestId and reqCmd are set whichever constructor
        // builds the result.
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<SensorAddState> getSensorAddStateList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
