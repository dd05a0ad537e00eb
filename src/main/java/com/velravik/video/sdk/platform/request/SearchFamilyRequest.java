/*
 * Carries a family lookup: the superclass takes the "SearchFamily" command and request id, and the
 * body takes the family id.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Looks a family up by its id.
 */
public class SearchFamilyRequest extends BaseVideoRequest {

    public Body body = new Body();

    public SearchFamilyRequest(int requestId, int familyId) {
        super("SearchFamily", requestId);
        body.family_id = familyId;
    }

    private class Body {
        public int family_id;
    }
}
