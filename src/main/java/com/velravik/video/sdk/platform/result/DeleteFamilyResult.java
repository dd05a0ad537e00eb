/*
 * Carries just the inherited request id and the deleteFamily command tag, both set by its only
 * constructor.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of deleting a family.
 */
public class DeleteFamilyResult extends PlatformResult {

    public DeleteFamilyResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.deleteFamily;
    }
}
