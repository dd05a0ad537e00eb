/*
 * Registers an account: the superclass takes the command name and request id, and the body holds
 * the name, password, user type number, manufacturer code and phone code.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.UserType;

/**
 * Registers an account (phone number or e-mail); the platform sends a code to confirm it.
 */
public class UserRegRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserRegRequest(int requestId, String userName, String password, UserType userType, String manufacturerCode, String phoneCode) {
        super("UserReg", requestId);
        body.user_name = userName;
        body.user_pass = password;
        // The user type is stored as its getNum() value, so a null type throws here.
        body.user_type = userType.getNum();
        body.manufacturer_code = manufacturerCode;
        body.phone_code = phoneCode;
    }

    private class Body {
        public String user_name;
        public String user_pass;
        public int user_type;
        public String manufacturer_code;
        public String phone_code;
    }
}
