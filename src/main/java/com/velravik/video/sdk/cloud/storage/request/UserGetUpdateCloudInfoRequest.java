/*
 * Builds a UserGetUpdateCloudInfo request by copying each argument after the request id straight
 * into the body: the package id, order id, service id, space size, years, count and the country's
 * code.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class UserGetUpdateCloudInfoRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param requestId 请求序列号id
     * @param id        包id
     * @param orderId   订单号
     * @param serviceId 服务包id
     * @param spaceSize 套餐大小空间
     * @param timeLen   套餐年
     * @param num       套餐数量
     * @param country   套餐所属国家
     */
    public UserGetUpdateCloudInfoRequest(int requestId,
                                         String id,
                                         String orderId,
                                         int serviceId,
                                         int spaceSize,
                                         int timeLen,
                                         int num,
                                         Country country) {
        super("UserGetUpdateCloudInfo", requestId);
        // The String id and the int serviceId go into separate fields, id and service_id, and
        // neither is checked against the other.
        body.id = id;
        body.order_id = orderId;
        body.service_id = serviceId;
        body.space_size = spaceSize;
        body.time_len = timeLen;
        body.num = num;
        // Only the country's short code from getAbbr is sent, so country must not be null.
        body.country = country.getAbbr();
    }

    private class Body {
        /**
         * 包id
         */
        public String id;
        /**
         * 订单号
         */
        public String order_id;
        /**
         * 服务包id
         */
        public int service_id;
        /**
         * 包空间大小
         */
        public int space_size;
        /**
         * 包年
         */
        public int time_len;
        /**
         * 通道个数
         */
        public int num;
        /**
         * 所属国家
         */
        public String country;
    }
}
