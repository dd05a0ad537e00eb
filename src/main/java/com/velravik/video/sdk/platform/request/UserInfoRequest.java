/*
 * Asks for a profile: the superclass takes the "UserInfo" command and request id, and the body
 * takes the account name.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Asks for an account's public profile.
 */
public class UserInfoRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserInfoRequest(int requestId, String userName) {
        super("UserInfo", requestId);
        body.user_name = userName;
    }

    private class Body {
        public String user_name;
    }
}
