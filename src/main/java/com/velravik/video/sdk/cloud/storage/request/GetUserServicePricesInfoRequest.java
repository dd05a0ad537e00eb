package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class GetUserServicePricesInfoRequest extends BaseCloudRequest {
    public Body body = new Body();
    /**
     * @param requestId 请求序列号id
     * @param id 包id
     * @param timeLen 包年份
     * @param spaceSize 包空间大小
     * @param country 包所属国家
     * @param chns 通道数量
     */
    public GetUserServicePricesInfoRequest(int requestId, int id, int timeLen,
                                           int spaceSize,Country country, int chns) {
        // The command string is GetUserServicesPriceInfo, which differs from the class name.
        super("GetUserServicesPriceInfo", requestId);
        body.service_id = id;
        body.time_len = timeLen;
        body.space_size = spaceSize;
        // country must not be null; CHINA sends "CN" and USA sends "EN".
        body.country = country.getAbbr();
        // The channel count chns is sent as num.
        body.num = chns;
    }

    private class Body {

        /**
         * 包id
         */
        public int service_id;
        /**
         * 包年份
         */
        public int time_len;
        /**
         * 包空间大小
         */
        public int space_size;
        /**
         * 所属国家
         */
        public String country;
        /**
         * 通道个数
         */
        public int num;

    }
}
