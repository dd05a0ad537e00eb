/*
 * Carries the getChannelName reply: the request id, the command, and the name string passed to the
 * second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command getChannelName.
 */
public class GetChannelNameResult extends DeviceResult {

    private String channelName;

    public GetChannelNameResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getChannelName;
    }

    /**
     * Chains to the other constructor, so without a name the getter returns null.
     */
    public GetChannelNameResult(int requestId, String channelName) {
        this(requestId);
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }
}
