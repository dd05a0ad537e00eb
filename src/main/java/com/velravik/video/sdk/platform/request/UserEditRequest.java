package com.velravik.video.sdk.platform.request;

/**
 * Sets the own account's data: the new password.
 */
public class UserEditRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserEditRequest(int requestId, String newPass) {
        super("UserEdit", requestId);
        body.user_pass = newPass;
    }

    private class Body {
        public String user_pass;
    }
}
