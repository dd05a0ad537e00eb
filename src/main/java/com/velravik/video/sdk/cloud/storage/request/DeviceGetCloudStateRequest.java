/*
 * Builds a DeviceGetCloudState2 request whose body lists one device id and channel pair for each
 * DeviceChannel passed in, in the same order.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.entity.DeviceChannel;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

import java.util.ArrayList;
import java.util.List;

public class DeviceGetCloudStateRequest extends BaseCloudRequest {

    public Body body = new Body();

    /**
     * @param requestId 请求序列号id
     * @param deviceIds 设备信息 包含设备id和通道id
     */

    public DeviceGetCloudStateRequest(int requestId, List<DeviceChannel> deviceIds) {
        super("DeviceGetCloudState2", requestId);
        // A new list of Info entries is built, so the body holds its own entries and not the
        // caller's DeviceChannel objects; a null deviceIds throws in the loop, and an empty one
        // leaves device_inf empty.
        body.device_inf = new ArrayList<Info>();
        for (DeviceChannel deviceChannel : deviceIds) {
            body.device_inf.add(new Info(deviceChannel.getDeviceId(), deviceChannel.getChannel()));
        }
    }

    private class Info {
        /**
         * 设备id
         */
        public String device_id;
        /**
         * 设备通道号
         */
        public int chan_no;

        public Info(String deviceId, int channel) {
            device_id = deviceId;
            chan_no = channel;
        }
    }

    private class Body {
        public List<Info> device_inf;
    }
}
