/*
 * Plain data holder for the fields user_name, like_name, photo_url and sign_text.
 */
package com.velravik.video.sdk.platform.response;

public class UserInfosResponse {

    public String user_name;

    public String like_name;

    public String photo_url;

    public String sign_text;

}
