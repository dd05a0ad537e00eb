/*
 * Builds the membership-confirmation request from a family id, a user id and an action.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.ConfirmAction;

/**
 * Accepts or refuses a pending family membership; no action counts as refusing.
 */
public class FamilyConfirmMemberRequest extends BaseVideoRequest {

    public Body body = new Body();

    public FamilyConfirmMemberRequest(int requestId, int familyId, String userId, ConfirmAction action) {
        super("FamilyConfirmMember", requestId);
        body.family_id = familyId;
        body.uid = userId;
        // The action field is an Integer rather than an int, so a null action leaves it null
        // instead of defaulting to 0.
        body.action = action == null ? null : action.getNum();
    }

    private class Body {
        public int family_id;
        public String uid;
        public Integer action;
    }
}
