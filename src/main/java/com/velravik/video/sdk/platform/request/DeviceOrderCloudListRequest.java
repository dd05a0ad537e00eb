package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.entity.DeviceChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the cloud-service orders of some device channels (all of the account's when none are given) made
 * between two times (milliseconds; both 0: any time), one page.
 */
public class DeviceOrderCloudListRequest extends BaseVideoRequest {

    public Body body = new Body();

    public DeviceOrderCloudListRequest(int requestId, List<DeviceChannel> channels, long startTime, long endTime, int page, int pageSize) {
        super("DeviceOrderCloudList", requestId, page, pageSize);
        if (channels != null) {
            body.device_inf = new ArrayList<Channel>();
            for (DeviceChannel dc : channels) {
                body.device_inf.add(new Channel(dc.getDeviceId(), dc.getChannel()));
            }
        }
        body.start_time = startTime;
        body.end_time = endTime;
    }

    private class Channel {
        public String device_id;
        public int chan_no;

        Channel(String deviceId, int channel) {
            device_id = deviceId;
            chan_no = channel;
        }
    }

    private class Body {
        public List<Channel> device_inf;
        public long start_time;
        public long end_time;
    }
}
