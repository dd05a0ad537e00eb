package com.velravik.video.sdk.platform.request;

/**
 * Creates a family with the logged-in user as its creator.
 */
public class FamilyAddRequest extends BaseVideoRequest {

    public Body body = new Body();

    public FamilyAddRequest(int requestId, String name) {
        super("FamilyAdd", requestId);
        body.name = name;
    }

    private class Body {
        public String name;
    }
}
