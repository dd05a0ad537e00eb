package com.velravik.video.sdk.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background task: doInBackground runs on a pool thread, onPreExecute on the caller's thread before it,
 * onPostExecute on the main thread after it. execute(Runnable) runs plain work on the same pool.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "velravik-async");
        thread.setDaemon(true);
        return thread;
    });

    private static Handler mainHandler;

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    /** Runs the runnable on the main thread. */
    static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    protected void onPreExecute() {
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        POOL.execute(() -> finish(doInBackground(params)));
        return this;
    }

    /** Like execute; the pool here is unbounded, so no queued task is ever dropped. */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeAllowingLoss(final Params... params) {
        return execute(params);
    }

    /** Hands the result to onPostExecute on the main thread. */
    final void finish(final Result result) {
        post(() -> onPostExecute(result));
    }
}
