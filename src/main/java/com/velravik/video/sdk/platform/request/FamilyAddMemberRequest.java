package com.velravik.video.sdk.platform.request;

/**
 * Adds an account (by user id or account name) to a family with a remark.
 */
public class FamilyAddMemberRequest extends BaseVideoRequest {

    public Body body = new Body();

    public FamilyAddMemberRequest(int requestId, int familyId, String userId, String userAccount, String phoneCode, String remark) {
        super("FamilyAddMember", requestId);
        body.family_id = familyId;
        body.uid = userId;
        body.user_name = userAccount;
        body.phone_code = phoneCode;
        body.remark = remark;
    }

    private class Body {
        public int family_id;
        public String uid;
        public String user_name;
        public String phone_code;
        public String remark;
    }
}
