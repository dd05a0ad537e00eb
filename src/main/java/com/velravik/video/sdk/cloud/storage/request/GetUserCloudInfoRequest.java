/*
 * Builds a UserCloudInfo request with the package type code and a list that pairs each device id
 * with the channel number at the same index.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

import java.util.ArrayList;
import java.util.List;

public class GetUserCloudInfoRequest extends BaseCloudRequest {

    /**
     * 套餐类型
     * service_type=1时必填device_info
     * device_info为eseeid列表
     */
    public Body body = new Body();

    /**
     * @param requestId  请求序列号id
     * @param type       套餐类型
     * @param deviceIds  设备id列表 service_type=1时必填
     * @param chanNoList 通道号列表 service_type=1时必填
     */
    public GetUserCloudInfoRequest(int requestId, ServiceType type,
                                   List<String> deviceIds,
                                   List<Integer> chanNoList) {
        super("UserCloudInfo", requestId);
        body.service_type = type.getNum();
        // device_info is always set to a new list, so when either list is null the request still
        // carries the type code along with an empty device_info.
        body.device_info = new ArrayList<>();
        if(deviceIds == null || chanNoList == null){return;}

        //devideids+channo
        for (int i = 0; i < deviceIds.size(); i++) {
            DevideInfo info = new DevideInfo();
            info.device_id = deviceIds.get(i);
            info.chan_no = chanNoList.get(i);
            body.device_info.add(info);
        }


    }

    private class Body {

        public int service_type;
        public List<DevideInfo> device_info;
    }

    private class DevideInfo {
        public String device_id;//设备id
        public int chan_no;//通道号
    }
}
