/*
 * Builds a BindServiceToDevice request: the constructor passes the action name and the request id
 * to BaseCloudRequest, then fills a Body with the action code, the device id, the channel and the
 * package id.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.ActionState;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class BindServiceToDeviceRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param requestId   请求序列号id
     * @param optionState 操作类型
     * @param deviceId    设备id
     * @param channel     通道号
     * @param serviceId   包id
     */
    public BindServiceToDeviceRequest(int requestId, ActionState optionState, String deviceId,
                                      int channel, String serviceId) {
        super("BindServiceToDevice", requestId);
        // optionState must not be null, because its getNum supplies the integer action code.
        body.action = optionState.getNum();
        body.device_id = deviceId;
        body.chan_no = channel;
        body.id = serviceId;
    }

    private class Body {
        /**
         * 操作类型
         */
        public int action;
        /**
         * 设备id
         */
        public String device_id;
        /**
         * 设备通道号
         */
        public int chan_no;
        /**
         * 包id
         */
        public String id;
    }
}
