package com.velravik.video.sdk.platform.request;

/**
 * Asks for the families of the logged-in user.
 */
public class FamilyListRequest extends BaseVideoRequest {

    public FamilyListRequest(int requestId) {
        super("FamilyList", requestId);
    }
}
