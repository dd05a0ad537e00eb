/*
 * Base for video-platform requests: every constructor hands the command name, and optionally a
 * request id and paging values, to BaseRequest, while the session key comes from the credentials
 * of the current global session.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.base.BaseRequest;
import com.velravik.video.sdk.platform.entity.Session;

public abstract class BaseVideoRequest extends BaseRequest {

    public BaseVideoRequest(String cmd) {
        super(cmd);
    }

    public BaseVideoRequest(String cmd, int requestId) {
        super(cmd, requestId);
    }

    public BaseVideoRequest(String cmd, int page, int size) {
        super(cmd, page, size);
    }

    public BaseVideoRequest(String cmd, int requestId, int page, int size) {
        super(cmd, requestId, page, size);
    }

    @Override
    public String getSessionKey() {
        // With no session the key is an empty string, not null.
        Session session = Velravik.getSession();
        return session != null ? this.createSessionKey(session.getUsername(), session.getPassword()) : "";
    }

}
