/*
 * Sends "FamilyDelMember" with a body naming the family by id and the member by user id; both are
 * copied without checks.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Removes a member from a family.
 */
public class FamilyDelMemberRequest extends BaseVideoRequest {

    public Body body = new Body();

    public FamilyDelMemberRequest(int requestId, int familyId, String userId) {
        super("FamilyDelMember", requestId);
        body.family_id = familyId;
        body.uid = userId;
    }

    private class Body {
        public int family_id;
        public String uid;
    }
}
