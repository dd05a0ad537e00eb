/*
 * Builds a UserDeviceRecordList request for one device: the paging values go to the base class,
 * and the body holds the device id, a channel number and a time value.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class UserDeviceRecordListRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param requestId  请求序列号id
     * @param deviceId   设备id
     * @param dataType   设备通道号
     * @param dataTypeId 时间戳
     * @param start      从哪个记录开始
     * @param maxRecords 每页最大记录数
     */
    public UserDeviceRecordListRequest(int requestId,
                                       String deviceId,
                                       int dataType,
                                       long dataTypeId,
                                       int start,
                                       int maxRecords) {
        super("UserDeviceRecordList", requestId, start, maxRecords);
        body.device_id = deviceId;
        // The argument dataType is stored as chan_no and dataTypeId as data_time, so callers pass
        // the channel and the time in those positions.
        body.chan_no = dataType;
        body.data_time = dataTypeId;
    }

    private class Body {

        public String device_id;
        public int chan_no;
        public long data_time;
    }
}
