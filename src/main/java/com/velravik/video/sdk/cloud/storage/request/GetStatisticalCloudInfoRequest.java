/*
 * Builds a GetStatisticalCloudInfo request whose body carries the integer code of the chosen
 * package type.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class GetStatisticalCloudInfoRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param requestId 请求序列号id
     * @param type      套餐类型
     */
    public GetStatisticalCloudInfoRequest(int requestId, ServiceType type) {
        super("GetStatisticalCloudInfo", requestId);
        // type must not be null; ALL gives 100, and PUSH gives 3.
        body.service_type = type.getNum();
    }

    private class Body {
        /**
         * 套餐类型
         */
        public int service_type;
    }

}
