package com.velravik.video.sdk.platform.request;

/**
 * Request that attaches a file to a feedback issue (IssueAddAtt); the content is Base64.
 */
public class IssueAddAttRequest extends BaseVideoRequest {

    public Body body = new Body();

    public IssueAddAttRequest(int requestId, int issueId, String fileName, String fileContent, String fileMd5) {
        super(Cmd.ISSUE_ADD_ATT, requestId);
        body.issue_id = issueId;
        body.file_name = fileName;
        body.file_content = fileContent;
        body.file_md5 = fileMd5;
    }

    private class Body {
        public int issue_id;
        public String file_name;
        public String file_content;
        public String file_md5;
    }
}
