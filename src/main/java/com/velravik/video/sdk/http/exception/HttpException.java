package com.velravik.video.sdk.http.exception;

/**
 * A failed HTTP exchange; getType() tells which subclass it is.
 */
public abstract class HttpException extends Exception {

    public enum ExceptionType {
        client, net, server
    }

    private final ExceptionType type;

    protected HttpException(ExceptionType type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public ExceptionType getType() {
        return type;
    }
}
