/*
 * Sets a family member's remark: the command name and request id go to the superclass, and the
 * rest goes to the body.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Sets the remark of a family member.
 */
public class SetMemRemarksRequest extends BaseVideoRequest {

    public Body body = new Body();

    /**
     * The remark comes before the user id in this signature.
     */
    public SetMemRemarksRequest(int requestId, int familyId, String remark, String userId) {
        super("SetMemRemarks", requestId);
        body.family_id = familyId;
        body.uid = userId;
        body.remark = remark;
    }

    private class Body {
        public int family_id;
        public String uid;
        public String remark;
    }
}
