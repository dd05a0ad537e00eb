/*
 * Holds no data of its own: only the inherited request id and the scene device work state command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.setSceneDeviceWorkState.
 */
public class SetSceneDeviceWorkStateResult extends PlatformResult {

    public SetSceneDeviceWorkStateResult(int requestId) {
        this.requestId = requestId;
        // The fixed command constant marks which kind of call this answers.
        this.reqCmd = PlatformCmd.setSceneDeviceWorkState;
    }
}
