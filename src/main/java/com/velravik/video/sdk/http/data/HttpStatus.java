/*
 * Immutable code and reason phrase read from HttpURLConnection; the message may be null when the
 * server sent none.
 */
package com.velravik.video.sdk.http.data;

/**
 * The status line of an HTTP answer.
 */
public class HttpStatus {

    private final int code;
    private final String message;

    public HttpStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only 200 to 299 count: 204 is success, 304 is not.
     */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
