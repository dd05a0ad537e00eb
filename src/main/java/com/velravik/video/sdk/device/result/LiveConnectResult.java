/*
 * Carries the liveConnect reply: the request id, the command, and, from the second constructor,
 * the kind of link and the URL to play from.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.LiveConnectType;

/**
 * Result of the device command liveConnect.
 */
public class LiveConnectResult extends DeviceResult {

    private LiveConnectType liveConnectType;

    private String playUrl;

    public LiveConnectResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.liveConnect;
    }

    /**
     * Sets the id and command through the one-argument form, so built that way alone, both getters
     * return null.
     */
    public LiveConnectResult(int requestId, LiveConnectType liveConnectType, String playUrl) {
        this(requestId);
        this.liveConnectType = liveConnectType;
        this.playUrl = playUrl;
    }

    public LiveConnectType getLiveConnectType() {
        return liveConnectType;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
