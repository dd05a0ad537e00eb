/*
 * Carries the account's security body and its SecurityType for a securityGet request; the id-only
 * constructor leaves both null.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.SecurityType;

/**
 * The account's security code (a gesture code's MD5) and its kind.
 */
public class GetSecurityResult extends PlatformResult {

    private SecurityType securityType;
    /**
     * Returned as stored by getSecurityBody; this class does no hashing or checking of it.
     */
    private String securityBody;

    public GetSecurityResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.securityGet;
    }

    public GetSecurityResult(int requestId, SecurityType securityType, String securityBody) {
        this(requestId);
        this.securityType = securityType;
        this.securityBody = securityBody;
    }

    public String getSecurityBody() {
        return securityBody;
    }
}
