/*
 * Sets the account alias: the superclass takes the "UserSetLikeName" command and request id, and
 * the body takes the alias.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Sets the account's alias.
 */
public class UserSetLikeNameRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserSetLikeNameRequest(int requestId, String likeName) {
        super("UserSetLikeName", requestId);
        body.like_name = likeName;
    }

    private class Body {
        public String like_name;
    }
}
