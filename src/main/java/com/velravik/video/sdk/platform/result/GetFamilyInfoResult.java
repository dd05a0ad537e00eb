/*
 * Wraps the FamilyInfo list that answers one getFamilyInfo request.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.FamilyInfo;

import java.util.List;

/**
 * Families of the logged-in user.
 */
public class GetFamilyInfoResult extends PlatformResult {

    private List<FamilyInfo> list;

    public GetFamilyInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getFamilyInfo;
    }

    public GetFamilyInfoResult(int requestId, List<FamilyInfo> list) {
        // Chaining to the id-only constructor sets requestId and reqCmd; built without a list,
        // getFamilyInfoList returns null rather than an empty list.
        this(requestId);
        this.list = list;
    }

    public List<FamilyInfo> getFamilyInfoList() {
        return list;
    }
}
