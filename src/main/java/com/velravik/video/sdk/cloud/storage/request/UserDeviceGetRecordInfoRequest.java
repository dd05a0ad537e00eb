package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class UserDeviceGetRecordInfoRequest extends BaseCloudRequest {

    public Body body = new Body();

    /**
     * @param requestId 请求序列号id
     * @param deviceId 设备id
     * @param chanNo   通道号
     * @param curTime  现在时间戳(秒为单位) 可以用 System.currentTimeMillis() /1000 获得
     */
    public UserDeviceGetRecordInfoRequest(int requestId, String deviceId, int chanNo, long curTime) {
        super("UserDeviceRecordInfo", requestId);
        body.device_id = deviceId;
        body.chan_no = chanNo;
        // curTime is sent unchanged and must already be in seconds. For example, 5000 ms must be
        // passed as 5.
        body.cur_time = curTime;
    }

    private class Body {
        /**
         * 设备id
         */
        public String device_id;
        /**
         * 通道号
         */
        public int chan_no;
        /**
         * 时间戳
         */
        public long cur_time;
    }
}
