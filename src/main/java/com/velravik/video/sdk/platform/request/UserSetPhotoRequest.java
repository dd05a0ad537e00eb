/*
 * Sets the portrait: the superclass takes the command name and request id, and the body holds the
 * Base64 image string.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Sets the account's portrait (image as Base64).
 */
public class UserSetPhotoRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserSetPhotoRequest(int requestId, String photoBase64) {
        super("UserSetPhoto", requestId);
        body.photo = photoBase64;
    }

    private class Body {
        public String photo;
    }
}
