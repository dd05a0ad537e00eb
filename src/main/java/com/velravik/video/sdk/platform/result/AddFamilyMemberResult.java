package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of adding an account to a family.
 */
public class AddFamilyMemberResult extends PlatformResult {

    public AddFamilyMemberResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.addFamilyMember;
    }
}
