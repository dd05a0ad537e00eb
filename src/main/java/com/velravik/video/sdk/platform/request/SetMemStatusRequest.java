/*
 * Sets a family member's status: the superclass takes the command name and request id, and the
 * body takes the family id, user id and status.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.FamilyMemberStatus;

/**
 * Sets the status of a family member.
 */
public class SetMemStatusRequest extends BaseVideoRequest {

    public Body body = new Body();

    public SetMemStatusRequest(int requestId, int familyId, String userId, FamilyMemberStatus status) {
        super("SetMemStatus", requestId);
        body.family_id = familyId;
        body.uid = userId;
        // The status enum is stored as its number, so a null status throws here.
        body.status = status.getNum();
    }

    private class Body {
        public int family_id;
        public String uid;
        public int status;
    }
}
