package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.response.UserAuthResponse;

/**
 * What a login hands to its handler: on success the session that it opened and the platform's answer.
 */
public class LoginResult extends PlatformResult {

    private Session session;
    private UserAuthResponse body;

    public LoginResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.login;
    }

    public LoginResult(int requestId, Session session) {
        this(requestId);
        this.session = session;
    }

    public void setBody(UserAuthResponse body) {
        this.body = body;
    }

    public UserAuthResponse getBody() {
        return body;
    }

    /** The session that the login opened; a result made without one (Session.login) means the current session. */
    public Session getSession() {
        return session != null ? session : Session.getSession();
    }
}
