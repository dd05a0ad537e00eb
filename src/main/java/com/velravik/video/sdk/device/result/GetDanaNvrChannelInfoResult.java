/*
 * Carries the getDanaNvrChannelInfo reply: the request id, the command, and the settings of one
 * NVR channel passed to the second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.DanaNvrChannelInfo;

/**
 * Result of the device command getDanaNvrChannelInfo.
 */
public class GetDanaNvrChannelInfoResult extends DeviceResult {

    private DanaNvrChannelInfo channelInfo;

    public GetDanaNvrChannelInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getDanaNvrChannelInfo;
    }

    /**
     * Chains to the one-argument constructor, so built that way alone, getDanaNvrChannelInfo
     * returns null.
     */
    public GetDanaNvrChannelInfoResult(int requestId, DanaNvrChannelInfo channelInfo) {
        this(requestId);
        this.channelInfo = channelInfo;
    }

    public DanaNvrChannelInfo getDanaNvrChannelInfo() {
        return channelInfo;
    }
}
