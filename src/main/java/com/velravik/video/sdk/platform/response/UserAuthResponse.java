package com.velravik.video.sdk.platform.response;

/**
 * Body of the platform's answer to UserAuth.
 */
public class UserAuthResponse {

    public String user_id;
}
