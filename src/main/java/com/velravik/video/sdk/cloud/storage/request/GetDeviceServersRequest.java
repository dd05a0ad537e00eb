/*
 * Builds a GetDeviceServers request whose body holds the given device ids.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceServersRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param requestId 请求序列号id
     * @param deviceIds 设备id列表
     */

    public GetDeviceServersRequest(int requestId, List<String> deviceIds) {
        super("GetDeviceServers", requestId);
        // The ids are copied one by one into a new list, so later changes to the caller's list do
        // not reach the body; an empty list sends an empty device_ids.
        body.device_ids = new ArrayList<String>();
        for (String id : deviceIds) {
            body.device_ids.add(id);
        }
    }

    private class Body {
        /**
         * 设备id列表
         */
        public List<String> device_ids;
    }

}
