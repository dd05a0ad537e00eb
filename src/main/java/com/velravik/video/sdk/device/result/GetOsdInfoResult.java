/*
 * Carries the getOsdInfo reply: the request id, the command, and the OsdInfo passed to the second
 * constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.OsdInfo;

/**
 * Result of the device command getOsdInfo.
 */
public class GetOsdInfoResult extends DeviceResult {

    private OsdInfo osdInfo;

    public GetOsdInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getOsdInfo;
    }

    /**
     * Chains to the other constructor, so without an OsdInfo the getter returns null.
     */
    public GetOsdInfoResult(int requestId, OsdInfo osdInfo) {
        this(requestId);
        this.osdInfo = osdInfo;
    }

    public OsdInfo getOsdInfo() {
        return osdInfo;
    }
}
