/*
 * Has no body; the superclass gets only the command name and request id.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Logs the session out.
 */
public class UserLogoutRequest extends BaseVideoRequest {

    public UserLogoutRequest(int requestId) {
        super("UserLogout", requestId);
    }
}
