package com.velravik.video.sdk.platform.request;

/**
 * Asks for the members of a family, one page.
 */
public class FamilyListMemberRequest extends BaseVideoRequest {

    public Body body = new Body();

    public FamilyListMemberRequest(int requestId, int familyId, int page, int pageSize) {
        super("FamilyListMember", requestId, page, pageSize);
        body.family_id = familyId;
    }

    private class Body {
        public int family_id;
    }
}
