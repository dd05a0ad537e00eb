/*
 * Three constructors cover the empty, success and failure cases, each chaining to the one-argument
 * form so requestId and reqCmd are set first.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CentralSubDeviceInfo;

import java.util.List;

/**
 * Result of Session.getCentralSubDeviceList: one page of hubs' sub-devices and the total; the synchronous form also carries its error.
 */
public class GetCentralSubDeviceListResult extends PlatformResult {

    private List<CentralSubDeviceInfo> list;
    private int total;

    public GetCentralSubDeviceListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCentralSubDeviceList;
    }

    /**
     * Success form: stores the page list by reference and the total as given; total is not derived
     * from the list size.
     */
    public GetCentralSubDeviceListResult(int requestId, List<CentralSubDeviceInfo> list, int total) {
        this(requestId);
        this.list = list;
        this.total = total;
    }

    /**
     * Failure form: fills the inherited errorCode and exception and leaves list null and total 0,
     * so check the error before reading the list.
     */
    public GetCentralSubDeviceListResult(int requestId, int errorCode, HttpException exception) {
        this(requestId);
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public List<CentralSubDeviceInfo> getCentralSubDeviceInfoList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
