package com.velravik.video.sdk.platform.response;

/**
 * The account's security code, as SecurityGet answers it.
 */
public class SecurityGetResponse {

    public int security_type;
    public String security_body;
}
