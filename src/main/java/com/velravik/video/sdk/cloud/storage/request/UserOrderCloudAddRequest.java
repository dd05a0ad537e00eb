/*
 * Builds a UserOrderCloudAdd request for one package order: each body field is copied from the
 * matching argument, namely the cloud info id, service id, parent order id, space size, years,
 * count and country code.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class UserOrderCloudAddRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param requestId   请求序列号id
     * @param cloudInfoId 云存储的数据信息
     * @param serviceId   服务包id
     * @param pOrderId    父订单号
     * @param spaceSize   包空间大小
     * @param timeLen     包年
     * @param num         套餐包数量
     * @param country     包所属的国家
     */
    public UserOrderCloudAddRequest(int requestId,
                                    String cloudInfoId,
                                    int serviceId,
                                    String pOrderId,
                                    int spaceSize,
                                    int timeLen,
                                    int num, Country country) {
        super("UserOrderCloudAdd", requestId);
        body.cloud_info_id = cloudInfoId;
        body.service_id = serviceId;
        // pOrderId is copied as given, so a null value leaves p_order_id null.
        body.p_order_id = pOrderId;
        body.space_size = spaceSize;
        body.time_len = timeLen;
        body.num = num;
        // country is reduced to its getAbbr code, and a null country throws here before the body
        // is complete.
        body.country = country.getAbbr();
    }

    private class Body {
        /**
         * 云存储数据信息
         */
        public String cloud_info_id;
        /**
         * 服务id
         */
        public int service_id;
        /**
         * 同一个购物车ID？？
         */
        public String p_order_id;
        /**
         * 套餐包空间
         */
        public int space_size;
        /**
         * 套餐包年
         */
        public int time_len;
        /**
         * 通道号
         */
        public int num;
        /**
         * 套餐包所属国家
         */
        public String country;
    }
}
