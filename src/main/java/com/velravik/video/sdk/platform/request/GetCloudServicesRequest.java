package com.velravik.video.sdk.platform.request;

/**
 * Asks for the cloud services that can be bought.
 */
public class GetCloudServicesRequest extends BaseVideoRequest {

    public GetCloudServicesRequest(int requestId) {
        super("GetCloudServices", requestId);
    }
}
