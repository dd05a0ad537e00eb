package com.velravik.video.sdk.platform.request;

/**
 * Asks which country the platform places the client in.
 */
public class GetCurrentCountryCodesRequest extends BaseVideoRequest {

    public GetCurrentCountryCodesRequest(int requestId) {
        super("GetCurrentCountryCode", requestId);
    }
}
