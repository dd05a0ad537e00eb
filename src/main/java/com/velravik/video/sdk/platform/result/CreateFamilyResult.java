/*
 * Sets only the inherited requestId and the createFamily command tag; the class has no payload
 * fields.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of creating a family.
 */
public class CreateFamilyResult extends PlatformResult {

    public CreateFamilyResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.createFamily;
    }
}
