/*
 * Result object for one switch scene call, carrying just the inherited request id and command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.switchScene.
 */
public class SwitchSceneResult extends PlatformResult {

    public SwitchSceneResult(int requestId) {
        // The request id links this result to the call that produced it.
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.switchScene;
    }
}
