package com.velravik.video.sdk.platform.response;

/**
 * Body entry of the platform answer to "UserGetLike": one collected device.
 */
public class UserGetLikeResponse {

    public String device_id;
}
