package com.velravik.video.sdk.http.request;

import com.velravik.video.sdk.http.parser.DataParser;
import com.velravik.video.sdk.http.parser.StringParser;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.request.param.HttpMethod;

/**
 * One HTTP request: URL, optional JSON body, method (POST with a body, else GET unless set), how to parse the
 * answer (text unless set) and how often to retry after a network failure.
 */
public class Request {

    private final String url;
    private JsonBody httpBody;
    private HttpMethod method;
    private DataParser<?> dataParser = new StringParser();
    private int retryMaxTimes;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public JsonBody getHttpBody() {
        return httpBody;
    }

    public Request setHttpBody(JsonBody httpBody) {
        this.httpBody = httpBody;
        return this;
    }

    public HttpMethod getMethod() {
        return method != null ? method : httpBody != null ? HttpMethod.Post : HttpMethod.Get;
    }

    public Request setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public DataParser<?> getDataParser() {
        return dataParser;
    }

    public Request setDataParser(DataParser<?> dataParser) {
        this.dataParser = dataParser;
        return this;
    }

    public int getRetryMaxTimes() {
        return retryMaxTimes;
    }

    public Request setRetryMaxTimes(int retryMaxTimes) {
        this.retryMaxTimes = retryMaxTimes;
        return this;
    }
}
