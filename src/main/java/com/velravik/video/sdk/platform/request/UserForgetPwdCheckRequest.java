/*
 * Completes a password reset: the superclass takes the command name and request id, and the body
 * holds the account name, reset code, new password and phone code.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Sets a new password with the reset code.
 */
public class UserForgetPwdCheckRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserForgetPwdCheckRequest(int requestId, String userName, String checkCode, String newPass, String phoneCode) {
        super("UserForgetPwdCheck", requestId);
        body.user_name = userName;
        body.check_code = checkCode;
        body.new_pass = newPass;
        body.phone_code = phoneCode;
    }

    private class Body {
        public String user_name;
        public String check_code;
        public String new_pass;
        public String phone_code;
    }
}
