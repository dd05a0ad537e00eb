/*
 * Carries the FamilyMemberInfo list for one getFamilyMemberList request.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.FamilyMemberInfo;

import java.util.List;

/**
 * Members of a family.
 */
public class GetFamilyMemberListResult extends PlatformResult {

    private List<FamilyMemberInfo> list;

    public GetFamilyMemberListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getFamilyMemberList;
    }

    public GetFamilyMemberListResult(int requestId, List<FamilyMemberInfo> list) {
        // requestId and the command tag come from the chained constructor; the id-only form leaves
        // the member list null, not empty.
        this(requestId);
        this.list = list;
    }

    public List<FamilyMemberInfo> getFamilyMemberList() {
        return list;
    }
}
