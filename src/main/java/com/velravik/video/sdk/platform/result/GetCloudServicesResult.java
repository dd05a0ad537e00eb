/*
 * Carries the list of cloud services for one request, tagged with the getCloudServices command so
 * a handler can tell which call answered.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CloudService;

import java.util.List;

/**
 * Cloud services that can be bought.
 */
public class GetCloudServicesResult extends PlatformResult {

    private List<CloudService> list;

    public GetCloudServicesResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudServices;
    }

    public GetCloudServicesResult(int requestId, List<CloudService> list) {
        // Sets requestId and the command tag first; a result built with only the id returns null
        // from getCloudServices.
        this(requestId);
        this.list = list;
    }

    public List<CloudService> getCloudServices() {
        return list;
    }
}
