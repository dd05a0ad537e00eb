/*
 * Carries one page of devices and its total for a getDeviceList request, together with the GetType
 * the request used. Three constructors cover the cases: id and type only, a successful page, and a
 * failure that fills the inherited errorCode and exception instead of the list.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.List;

/**
 * Result of Session.getDeviceList: one page of devices; the blocking form also carries an error code
 * (0 on success, the server's code, or -1 with the exception).
 */
public class GetDeviceListResult extends PlatformResult {

    /**
     * Echoes the fetch kind of the request; every constructor sets it, possibly to null.
     */
    private GetType getType;
    private List<Device> list;
    private int total;

    public GetDeviceListResult(int requestId, GetType getType) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceList;
        this.getType = getType;
    }

    public GetDeviceListResult(int requestId, GetType getType, List<Device> list, int total) {
        this(requestId, getType);
        this.list = list;
        this.total = total;
    }

    public GetDeviceListResult(int requestId, GetType getType, int errorCode, HttpException exception) {
        // On this failure path list stays null and total stays 0, whatever errorCode is passed.
        this(requestId, getType);
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public GetType getGetType() {
        return getType;
    }

    public List<Device> getDeviceList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
