/*
 * Carries the UserInfo entries for several accounts that answer one getUserInfos request.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.UserInfo;

import java.util.List;

/**
 * Public information of several accounts.
 */
public class GetUserInfosResult extends PlatformResult {

    private List<UserInfo> list;

    public GetUserInfosResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUserInfos;
    }

    public GetUserInfosResult(int requestId, List<UserInfo> list) {
        // requestId and reqCmd come from the chained constructor; without this constructor
        // getUserInfos returns null.
        this(requestId);
        this.list = list;
    }

    public List<UserInfo> getUserInfos() {
        return list;
    }
}
