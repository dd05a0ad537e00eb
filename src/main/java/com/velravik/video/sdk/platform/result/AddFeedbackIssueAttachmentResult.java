/*
 * Payload-free result whose constructor copies the given request id into the inherited requestId
 * and fixes reqCmd to addFeedbackIssueAttachment; nothing else is stored.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.addFeedbackIssueAttachment.
 */
public class AddFeedbackIssueAttachmentResult extends PlatformResult {

    public AddFeedbackIssueAttachmentResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.addFeedbackIssueAttachment;
    }
}
