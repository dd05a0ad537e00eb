/*
 * The single constructor sets the inherited requestId and tags reqCmd with editFamilyName; no
 * other data is held.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of renaming a family.
 */
public class EditFamilyNameResult extends PlatformResult {

    public EditFamilyNameResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.editFamilyName;
    }
}
