/*
 * Carries each device's StatisticalInfo and a total for a getDeviceStatisticalInfo request, or on
 * failure the inherited errorCode and exception. Every constructor chains to the id-only one, so
 * requestId and reqCmd are always set.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.StatisticalInfo;

import java.util.List;

/**
 * Result of Session.getDeviceStatisticalInfo: each device's counts; the synchronous form also carries its error.
 */
public class GetDeviceStatisticalInfoResult extends PlatformResult {

    private List<StatisticalInfo> list;
    private int total;

    public GetDeviceStatisticalInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceStatisticalInfo;
    }

    public GetDeviceStatisticalInfoResult(int requestId, List<StatisticalInfo> list, int total) {
        this(requestId);
        this.list = list;
        this.total = total;
    }

    /**
     * Failure form: list stays null and total 0; errorCode and exception are stored exactly as
     * passed, including a null exception.
     */
    public GetDeviceStatisticalInfoResult(int requestId, int errorCode, HttpException exception) {
        this(requestId);
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public List<StatisticalInfo> getStatisticalList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
