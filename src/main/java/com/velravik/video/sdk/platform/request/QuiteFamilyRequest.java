package com.velravik.video.sdk.platform.request;

/**
 * Leaves a family the logged-in user is a member of.
 */
public class QuiteFamilyRequest extends BaseVideoRequest {

    public Body body = new Body();

    public QuiteFamilyRequest(int requestId, int familyId) {
        super("QuiteFamily", requestId);
        body.family_id = familyId;
    }

    private class Body {
        public int family_id;
    }
}
