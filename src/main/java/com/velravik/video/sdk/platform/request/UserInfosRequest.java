package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Asks for the public information of accounts given by account name or user id.
 */
public class UserInfosRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserInfosRequest(int requestId, List<String> userAccounts, List<String> userIds) {
        super("UserInfos", requestId);
        body.user_names = userAccounts;
        body.user_ids = userIds;
    }

    private class Body {
        public List<String> user_names;
        public List<String> user_ids;
    }
}
