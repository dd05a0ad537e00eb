/*
 * Carries the getDanaNvrChannels reply: the request id, the command, and the list of NVR channels
 * passed to the second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.DanaNvrChannel;

import java.util.List;

/**
 * Result of the device command getDanaNvrChannels.
 */
public class GetDanaNvrChannelsResult extends DeviceResult {

    private List<DanaNvrChannel> channels;

    public GetDanaNvrChannelsResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getDanaNvrChannels;
    }

    /**
     * Chains to the one-argument constructor, so without a list, getDanaNvrChannels returns null.
     */
    public GetDanaNvrChannelsResult(int requestId, List<DanaNvrChannel> channels) {
        this(requestId);
        this.channels = channels;
    }

    public List<DanaNvrChannel> getDanaNvrChannels() {
        return channels;
    }
}
