/*
 * Carries the FamilyInfo entries found by a searchFamily request, together with a total.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.FamilyInfo;

import java.util.List;

/**
 * Families found by id, with the total count.
 */
public class SearchFamilyResult extends PlatformResult {

    private List<FamilyInfo> list;
    private int total;

    public SearchFamilyResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.searchFamily;
    }

    public SearchFamilyResult(int requestId, List<FamilyInfo> list, int total) {
        // Chains for requestId and reqCmd; the id-only form leaves the list null and total 0.
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<FamilyInfo> getFamilyInfoList() {
        return list;
    }
}
