/*
 * Wraps a VelravikHttpClient and runs each request inside a task given to the SDK's
 * AsyncTask.execute, then posts the finished Response to the main looper, where the handler's
 * handle() picks success or failure.
 */
package com.velravik.video.sdk.http.async;

import android.os.Handler;
import android.os.Looper;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpResponseHandler;

/**
 * Sends requests on a background thread and tells their handler on the main thread.
 */
public class HttpAsyncExecutor {

    private final VelravikHttpClient client;

    private HttpAsyncExecutor(VelravikHttpClient client) {
        this.client = client;
    }

    /** With a client on the SDK's context. */
    public static HttpAsyncExecutor newInstance() {
        // Uses Velravik.getContext(); if that is null the client skips its connectivity check.
        return new HttpAsyncExecutor(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()));
    }

    public static HttpAsyncExecutor newInstance(VelravikHttpClient client) {
        return new HttpAsyncExecutor(client);
    }

    /**
     * Returns at once with nothing; the outcome reaches the caller only through the handler, and
     * with a null handler the Response is dropped.
     */
    public void execute(final Request request, final HttpResponseHandler handler) {
        AsyncTask.execute(() -> {
            final Response response = client.execute(request);
            if (handler != null) {
                // Posting to the main looper makes handle() run on the main thread, whatever
                // thread ran the task.
                new Handler(Looper.getMainLooper()).post(() -> handler.handle(response));
            }
        });
    }
}
