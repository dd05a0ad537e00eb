/*
 * Reports the outcome of adding NVR channels: the request id, the addDanaNvrChannels command and,
 * from the second constructor, the channel list.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.DanaNvrChannel;

import java.util.List;

/**
 * Result of the device command addDanaNvrChannels.
 */
public class AddDanaNvrChannelsResult extends DeviceResult {

    private List<DanaNvrChannel> channels;

    public AddDanaNvrChannelsResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.addDanaNvrChannels;
    }

    /**
     * Chains to the other constructor, so built without a list, the getter returns null.
     */
    public AddDanaNvrChannelsResult(int requestId, List<DanaNvrChannel> channels) {
        this(requestId);
        this.channels = channels;
    }

    public List<DanaNvrChannel> getDanaNvrChannels() {
        return channels;
    }
}
