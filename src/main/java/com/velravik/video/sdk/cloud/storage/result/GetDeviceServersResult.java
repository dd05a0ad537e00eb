/*
 * Carries the request id, the getDeviceServers command tag and a result code, with no data
 * payload.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of VelravikCloud.getDeviceServers; the servers themselves are kept inside VelravikCloud.
 */
public class GetDeviceServersResult extends PlatformResult {

    /**
     * Zero unless the two-argument constructor supplies a value.
     */
    private int code;

    public GetDeviceServersResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceServers;
    }

    public GetDeviceServersResult(int requestId, int code) {
        this(requestId);
        this.code = code;
    }

    /**
     * Callers reading getErrorCode get this class's own code field, never the base class value, so
     * the base error code is hidden here.
     */
    @Override
    public int getErrorCode() {
        return code;
    }
}
