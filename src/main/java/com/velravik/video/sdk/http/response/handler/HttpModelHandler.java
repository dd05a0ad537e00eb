/*
 * Turns a successful Response into an object of the subclass's type argument T and routes outcomes
 * to two typed callbacks. The parent's handle() calls the final overrides here; the success one
 * parses the body text with Gson into the class modelClass finds, and a null result becomes a
 * client OtherException failure.
 */
package com.velravik.video.sdk.http.response.handler;

import com.velravik.video.sdk.http.data.HttpStatus;
import com.velravik.video.sdk.http.data.NameValuePair;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpClientException.ClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.response.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Told on the main thread how an asynchronous request ended, with the JSON answer as an object of its type
 * argument (e.g. HttpModelHandler&lt;BaseResponse&gt;); an answer that is not such JSON is a failure.
 */
public abstract class HttpModelHandler<T> extends HttpResponseHandler {

    protected abstract void onSuccess(T data, Response response);

    protected abstract void onFailure(HttpException exception, Response response);

    @Override
    protected final void onSuccess(Response response, HttpStatus status, NameValuePair[] headers) {
        // getObject gives null for a non-text body such as a Bitmap, malformed JSON or a literal
        // null, all reported as failure.
        T data = response.getObject(modelClass());
        if (data == null) {
            onFailure(new HttpClientException(ClientException.OtherException,
                    new IllegalStateException("answer is not JSON: " + response.getString())), response);
        } else {
            onSuccess(data, response);
        }
    }

    @Override
    protected final void onFailure(Response response, HttpException exception) {
        // Only reorders the arguments for the typed callback.
        onFailure(exception, response);
    }

    /**
     * Walks up from the runtime class to the direct subclass of HttpModelHandler and returns its
     * first type argument; that subclass must name T concretely, e.g. new
     * HttpModelHandler<BaseResponse>() {}, or the casts fail.
     */
    @SuppressWarnings("unchecked")
    private Class<T> modelClass() {
        Class<?> type = getClass();
        while (type.getSuperclass() != HttpModelHandler.class) {
            type = type.getSuperclass();
        }
        Type model = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        // A parameterized argument such as List<Item> yields the raw List, so Gson does not see
        // the element type.
        return (Class<T>) (model instanceof ParameterizedType ? ((ParameterizedType) model).getRawType() : model);
    }
}
