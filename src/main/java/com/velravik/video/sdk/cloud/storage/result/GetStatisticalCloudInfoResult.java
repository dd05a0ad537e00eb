/*
 * Wraps one getStatisticalCloudInfo response: the request id and command tag on inherited fields,
 * and an ArrayList of statistics with a count.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.ArrayList;

/**
 * Result of VelravikCloud.getStatisticalCloudInfo.
 */
public class GetStatisticalCloudInfoResult extends PlatformResult {

    /**
     * Declared as ArrayList rather than List, so callers must pass that concrete type. It stays
     * null, with count 0, after the one-argument constructor.
     */
    private ArrayList<StatisticalCloudInfo> list;
    private int count;

    public GetStatisticalCloudInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getStatisticalCloudInfo;
    }

    public GetStatisticalCloudInfoResult(int requestId, ArrayList<StatisticalCloudInfo> list, int count) {
        // Delegation tags the result before the list and count are stored.
        this(requestId);
        this.list = list;
        this.count = count;
    }

    public ArrayList<StatisticalCloudInfo> getStatisticalCloudInfoList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
