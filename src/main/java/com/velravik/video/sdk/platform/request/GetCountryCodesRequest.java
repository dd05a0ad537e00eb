package com.velravik.video.sdk.platform.request;

/**
 * Asks for count countries the platform serves, from the start-th on (1-based).
 */
public class GetCountryCodesRequest extends BaseVideoRequest {

    public Body body = new Body();

    public GetCountryCodesRequest(int requestId, int start, int count) {
        super("GetCountryCodes", requestId);
        body.start = start;
        body.count = count;
    }

    private class Body {
        public int start;
        public int count;
    }
}
