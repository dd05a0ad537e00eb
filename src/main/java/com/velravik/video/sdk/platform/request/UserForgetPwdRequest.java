package com.velravik.video.sdk.platform.request;

/**
 * Asks for a password-reset code for the account (sent by SMS or e-mail).
 */
public class UserForgetPwdRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserForgetPwdRequest(int requestId, String userName, String phoneCode) {
        super("UserForgetPwd", requestId);
        body.user_name = userName;
        body.phone_code = phoneCode;
    }

    private class Body {
        public String user_name;
        public String phone_code;
    }
}
