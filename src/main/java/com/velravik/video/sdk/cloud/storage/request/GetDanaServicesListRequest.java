/*
 * Builds a GetDanaServiceList request whose body carries one integer, the package type code.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class GetDanaServicesListRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param requestId 请求序列号id
     * @param type      套餐类型
     */
    public GetDanaServicesListRequest(int requestId, ServiceType type) {
        super("GetDanaServiceList", requestId);
        // ALL sends 100 and the other types send 0 to 3; a null type throws here.
        body.service_type = type.getNum();
    }

    private class Body {
        /**
         * 套餐类型
         */
        public int service_type;
    }
}
