/*
 * Payload-free: the constructor sets the inherited requestId from its argument and reqCmd to
 * confirmFamilyMember, and nothing more is stored.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of accepting or refusing a family membership.
 */
public class ConfirmFamilyMemberResult extends PlatformResult {

    public ConfirmFamilyMemberResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.confirmFamilyMember;
    }
}
