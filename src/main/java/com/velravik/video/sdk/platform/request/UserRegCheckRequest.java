/*
 * Confirms a registration: the superclass takes the command name and request id, and the body
 * holds the account name, confirmation code and phone code.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Confirms a registration with the code that the platform sent.
 */
public class UserRegCheckRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserRegCheckRequest(int requestId, String userName, String checkCode, String phoneCode) {
        super("UserRegCheck", requestId);
        body.user_name = userName;
        body.check_code = checkCode;
        body.phone_code = phoneCode;
    }

    private class Body {
        public String user_name;
        public String check_code;
        public String phone_code;
    }
}
