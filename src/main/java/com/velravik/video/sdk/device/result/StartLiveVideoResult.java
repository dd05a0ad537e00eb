/*
 * Result object for a startLiveVideo device command, carrying the request id it answers.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class StartLiveVideoResult extends DeviceResult {
    public StartLiveVideoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.startLiveVideo;
    }
}
