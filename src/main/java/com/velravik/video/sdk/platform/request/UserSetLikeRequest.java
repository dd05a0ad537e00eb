package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "UserSetLike": collects a device or drops it from the collection.
 */
public class UserSetLikeRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserSetLikeRequest(int requestId, String deviceId, int isLike) {
        super("UserSetLike", requestId);
        body.device_id = deviceId;
        body.is_like = isLike;
    }

    private class Body {
        public String device_id;
        public int is_like;
    }
}
