package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "UserGetLike": one page of the account's collected devices.
 */
public class UserGetLikeRequest extends BaseVideoRequest {

    public UserGetLikeRequest(int requestId, int page, int pageSize) {
        super("UserGetLike", requestId, page, pageSize);
    }
}
