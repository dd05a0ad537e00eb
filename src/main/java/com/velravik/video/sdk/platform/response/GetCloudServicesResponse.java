package com.velravik.video.sdk.platform.response;

/**
 * One cloud service of the GetCloudServices reply.
 */
public class GetCloudServicesResponse {

    public int service_id;
    public String service_name;
}
