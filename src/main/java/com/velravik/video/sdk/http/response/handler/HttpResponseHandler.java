package com.velravik.video.sdk.http.response.handler;

import com.velravik.video.sdk.http.data.HttpStatus;
import com.velravik.video.sdk.http.data.NameValuePair;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.response.Response;

/**
 * Told on the main thread how an asynchronous request ended (see HttpAsyncExecutor).
 */
public abstract class HttpResponseHandler {

    protected abstract void onSuccess(Response response, HttpStatus status, NameValuePair[] headers);

    protected abstract void onFailure(Response response, HttpException exception);

    /** Calls onSuccess or onFailure for this response. */
    public void handle(Response response) {
        if (response.isSuccess()) {
            onSuccess(response, response.getHttpStatus(), response.getHeaders());
        } else {
            onFailure(response, response.getException());
        }
    }
}
