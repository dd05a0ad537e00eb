/*
 * Sets the signature: the superclass takes the "UserSetSign" command and request id, and the body
 * takes the text.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Sets the account's signature text.
 */
public class UserSetSignRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserSetSignRequest(int requestId, String signText) {
        super("UserSetSign", requestId);
        body.sign_text = signText;
    }

    private class Body {
        public String sign_text;
    }
}
