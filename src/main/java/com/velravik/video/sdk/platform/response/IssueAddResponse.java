package com.velravik.video.sdk.platform.response;

/**
 * The IssueAdd answer: the new issue's id.
 */
public class IssueAddResponse {

    public int issue_id;
}
