package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.base.BaseRequest;

import java.util.List;

/**
 * Asks the platform DNS for the addresses of host names; needs no session.
 */
public class QueryARequest extends BaseRequest {

    public Body body = new Body();

    public QueryARequest(int requestId, List<String> domainNames) {
        super("QueryA", requestId);
        body.domain_name = domainNames;
    }

    @Override
    public String getSessionKey() {
        return "";
    }

    private class Body {
        public List<String> domain_name;
    }
}
