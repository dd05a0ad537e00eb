package com.velravik.video.sdk.platform.response;

/**
 * One feedback service of the ServicetypeList answer.
 */
public class ServicetypeListResponse {

    public int type_id;
    public String type_desc;
}
