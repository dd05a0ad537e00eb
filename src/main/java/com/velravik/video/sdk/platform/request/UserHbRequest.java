package com.velravik.video.sdk.platform.request;

/**
 * Heartbeat of the logged-in session.
 */
public class UserHbRequest extends BaseVideoRequest {

    public UserHbRequest(int requestId) {
        super("UserHb", requestId);
    }
}
