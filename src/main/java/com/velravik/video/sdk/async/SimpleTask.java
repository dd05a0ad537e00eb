package com.velravik.video.sdk.async;

/**
 * An AsyncTask whose work takes no parameters.
 */
public abstract class SimpleTask<T> extends AsyncTask<Object, Object, T> {

    protected abstract T doInBackground();

    @Override
    protected final T doInBackground(Object... params) {
        return doInBackground();
    }
}
