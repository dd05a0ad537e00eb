/*
 * Result of the getSensorDevicePushList command: the one-argument constructor records the request
 * id and command, and the three-argument one chains to it and stores the list and total. The
 * getter keeps the name getPushMsgList though it returns this command's list.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.PushMsg;

import java.util.List;

public class GetSensorDevicePushListResult extends PlatformResult {

    private List<PushMsg> list;
    private int total;

    public GetSensorDevicePushListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getSensorDevicePushList;
    }

    public GetSensorDevicePushListResult(int requestId, List<PushMsg> list, int total) {
        this(requestId);
        this.list = list;
        this.total = total;
    }


    public List<PushMsg> getPushMsgList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
