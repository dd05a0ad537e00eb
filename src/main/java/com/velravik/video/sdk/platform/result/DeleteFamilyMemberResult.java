package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of removing a member from a family.
 */
public class DeleteFamilyMemberResult extends PlatformResult {

    public DeleteFamilyMemberResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.deleteFamilyMember;
    }
}
