/*
 * Sends the command "FamilyDel" with the request id and a body holding only the id of the family
 * to delete.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Deletes a family.
 */
public class DeleteFamilyRequest extends BaseVideoRequest {

    public Body body = new Body();

    public DeleteFamilyRequest(int requestId, int familyId) {
        super("FamilyDel", requestId);
        body.family_id = familyId;
    }

    private class Body {
        public int family_id;
    }
}
