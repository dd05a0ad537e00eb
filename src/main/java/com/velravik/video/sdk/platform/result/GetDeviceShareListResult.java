/*
 * Answers a getDeviceShareList request with the device ids asked about, a map from each device id
 * to its list of sharing accounts, and a total. The two-argument constructor records only the ids,
 * leaving the map null and total 0; the four-argument one fills all three.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

/**
 * Result of Session.getDeviceShareList: the asked device ids, and per device id the accounts it is shared with.
 */
public class GetDeviceShareListResult extends PlatformResult {

    private List<String> deviceIds;
    /**
     * Keyed by device id; Map.get returns null for a device id that has no entry.
     */
    private Map<String, List<String>> shareUsers;
    private int total;

    public GetDeviceShareListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceShareList;
    }

    public GetDeviceShareListResult(int requestId, List<String> deviceIds) {
        this(requestId);
        this.deviceIds = deviceIds;
    }

    public GetDeviceShareListResult(int requestId, List<String> deviceIds,
                                    Map<String, List<String>> shareUsers, int total) {
        this(requestId);
        this.deviceIds = deviceIds;
        this.shareUsers = shareUsers;
        this.total = total;
    }

    public List<String> getDeviceIds() {
        return deviceIds;
    }

    public Map<String, List<String>> getShareUsers() {
        return shareUsers;
    }

    public int getTotal() {
        return total;
    }
}
