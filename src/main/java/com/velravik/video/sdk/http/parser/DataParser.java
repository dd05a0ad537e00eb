package com.velravik.video.sdk.http.parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the body of an HTTP answer into data; a Request names its parser.
 */
public abstract class DataParser<T> {

    protected T data;

    /** Reads the whole body; length is the Content-Length, or -1 when unknown. */
    public abstract T read(InputStream in, int length) throws IOException;

    public T getData() {
        return data;
    }
}
