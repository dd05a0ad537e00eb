/*
 * Builds a GetFreeService request with no body; only the action name and the request id reach the
 * base class.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class GetFreeServiceRequest extends BaseCloudRequest {

    /**
     * @param request_id 请求序列号id
     */
    public GetFreeServiceRequest(int request_id) {
        super("GetFreeService", request_id);
    }

}
