/*
 * Carries only the request id and the reportDoorBellAction command tag, set by its single
 * constructor; it has no payload of its own.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.reportDoorBellAction.
 */
public class ReportDoorBellActionResult extends PlatformResult {

    public ReportDoorBellActionResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.reportDoorBellAction;
    }
}
