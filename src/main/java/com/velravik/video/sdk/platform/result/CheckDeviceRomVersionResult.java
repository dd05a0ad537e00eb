/*
 * Bundles the asked device ids with the returned firmware entries and a separate total; each
 * longer constructor chains to the one-argument form, so requestId and reqCmd are set first, and
 * then stores the lists by reference.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;

import java.util.List;

/**
 * Result of Session.checkDeviceRomVersion: the asked device ids and their firmware state.
 */
public class CheckDeviceRomVersionResult extends PlatformResult {

    private List<String> deviceIds;
    private List<RomCheckInfo> list;
    /**
     * Set by the caller, not computed from the size of list.
     */
    private int total;

    public CheckDeviceRomVersionResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.checkDeviceRomVersion;
    }

    /**
     * Used when only the asked ids are known: list stays null and total stays 0.
     */
    public CheckDeviceRomVersionResult(int requestId, List<String> deviceIds) {
        this(requestId);
        this.deviceIds = deviceIds;
    }

    public CheckDeviceRomVersionResult(int requestId, List<String> deviceIds, List<RomCheckInfo> list, int total) {
        this(requestId);
        this.deviceIds = deviceIds;
        this.list = list;
        this.total = total;
    }

    public List<String> getDeviceIds() {
        return deviceIds;
    }

    public List<RomCheckInfo> getRomCheckInfos() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
