/*
 * Builds a UserOrderCloudList request with paging values and a time range sent as whole seconds.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class GetUserOrderCloudListRequest extends BaseCloudRequest {
    public Body body = new Body();

    public GetUserOrderCloudListRequest(int request_id, int start, int maxRecords,
                                        long startTime, long endTime) {
        super("UserOrderCloudList", request_id,start,maxRecords);
        // The inputs are treated as milliseconds: dividing by 1000 drops the fraction before the
        // cast to int, so 1700 becomes 1.
        body.start_time = (int) (startTime / 1000);
        body.end_time = (int) (endTime / 1000);
    }

    private class Body {
        /**
         * 开始时间
         */
        public int start_time;
        /**
         * 结束时间
         */
        public int end_time;
    }

}
