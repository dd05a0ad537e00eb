/*
 * Holds only the request id and the quiteFamily command tag for a request to leave a family; it
 * has no payload.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of leaving a family.
 */
public class QuiteFamilyResult extends PlatformResult {

    public QuiteFamilyResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.quiteFamily;
    }
}
