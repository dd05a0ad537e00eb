/*
 * Carries a security-code update: the superclass takes the command name and request id, and the
 * body takes the code text and its type.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.SecurityType;

/**
 * Stores the account's security code.
 */
public class SecuritySetRequest extends BaseVideoRequest {

    public Body body = new Body();

    public SecuritySetRequest(int requestId, SecurityType type, String securityBody) {
        super("SecuritySet", requestId);
        // A null type throws here.
        body.security_type = type.getNum();
        body.security_body = securityBody;
    }

    private class Body {
        public int security_type;
        public String security_body;
    }
}
