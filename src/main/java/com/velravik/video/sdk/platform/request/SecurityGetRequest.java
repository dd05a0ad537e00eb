package com.velravik.video.sdk.platform.request;

/**
 * Asks for the account's security code.
 */
public class SecurityGetRequest extends BaseVideoRequest {

    public SecurityGetRequest(int requestId) {
        super("SecurityGet", requestId);
    }
}
