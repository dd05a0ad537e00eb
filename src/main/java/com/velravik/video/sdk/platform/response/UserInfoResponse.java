package com.velravik.video.sdk.platform.response;

/**
 * Body of the platform's answer to UserInfo: an account's public profile.
 */
public class UserInfoResponse {

    public String user_name;

    public String like_name;

    public String photo_url;

    public String sign_text;
}
