/*
 * Adds one int to the inherited request id and command tag; the one-argument constructor leaves it
 * at 0, and the two-argument one chains to it first and then sets the id.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.addFeedbackIssue: the new issue's id.
 */
public class AddFeedbackIssueResult extends PlatformResult {

    private int issueId;

    public AddFeedbackIssueResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.addFeedbackIssue;
    }

    public AddFeedbackIssueResult(int requestId, int issueId) {
        this(requestId);
        this.issueId = issueId;
    }

    public int getIssueId() {
        return issueId;
    }
}
