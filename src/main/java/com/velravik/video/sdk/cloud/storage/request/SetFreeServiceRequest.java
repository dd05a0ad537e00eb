/*
 * Builds a SetFreeService request whose body carries only the package id passed to the
 * constructor, under the field name package_id.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class SetFreeServiceRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param request_id 请求序列号id
     * @param packageId      套餐id
     */
    public SetFreeServiceRequest(int request_id, int packageId) {
        super("SetFreeService", request_id);
        body.package_id = packageId;
    }

    private class Body {

         public int package_id;
    }
}
