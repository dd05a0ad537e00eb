/*
 * Sends "FamilyEdit" with the family id and the new name; the name is passed as given, null
 * included.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Renames a family.
 */
public class FamilyEditRequest extends BaseVideoRequest {

    public Body body = new Body();

    public FamilyEditRequest(int requestId, int familyId, String name) {
        super("FamilyEdit", requestId);
        body.family_id = familyId;
        body.name = name;
    }

    private class Body {
        public int family_id;
        public String name;
    }
}
