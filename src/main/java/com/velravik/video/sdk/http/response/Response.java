package com.velravik.video.sdk.http.response;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velravik.video.sdk.http.data.HttpStatus;
import com.velravik.video.sdk.http.data.NameValuePair;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.parser.DataParser;
import com.velravik.video.sdk.http.request.Request;

/**
 * The outcome of one request: status, headers and parsed body, or the exception that ended it.
 */
public class Response {

    private static final Gson GSON = new Gson();

    private final Request request;
    private HttpStatus httpStatus;
    private NameValuePair[] headers = new NameValuePair[0];
    private HttpException exception;

    public Response(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(HttpStatus httpStatus) {
        this.httpStatus = httpStatus;
    }

    public NameValuePair[] getHeaders() {
        return headers;
    }

    public void setHeaders(NameValuePair[] headers) {
        this.headers = headers;
    }

    public HttpException getException() {
        return exception;
    }

    public void setException(HttpException exception) {
        this.exception = exception;
    }

    /** True when the server answered 2xx and the body was read. */
    public boolean isSuccess() {
        return exception == null && httpStatus != null && httpStatus.isSuccess();
    }

    public DataParser<?> getDataParser() {
        return request.getDataParser();
    }

    /** The body text (StringParser), or null. */
    public String getString() {
        Object data = getDataParser().getData();
        return data instanceof String ? (String) data : null;
    }

    /** The body text as an object of this class (Gson), or null when there is none or it is not such JSON. */
    public <T> T getObject(Class<T> clazz) {
        String text = getString();
        try {
            return text == null ? null : GSON.fromJson(text, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The body image (BitmapParser), or null. */
    public Bitmap getBitmap() {
        Object data = getDataParser().getData();
        return data instanceof Bitmap ? (Bitmap) data : null;
    }

    @Override
    public String toString() {
        return "Response{" + request.getUrl() + ", status=" + httpStatus + ", exception=" + exception
                + ", body=" + getString() + "}";
    }
}
