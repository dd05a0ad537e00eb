/*
 * Each constant holds the verb text VelravikHttpClient passes to setRequestMethod.
 */
package com.velravik.video.sdk.http.request.param;

/**
 * HTTP request methods.
 */
public enum HttpMethod {
    Get("GET"), Post("POST");

    private final String name;

    HttpMethod(String name) {
        this.name = name;
    }

    public String getMethodName() {
        return name;
    }
}
