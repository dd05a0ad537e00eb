package com.velravik.video.sdk.http.exception;

/**
 * The request could not be made on this side: bad parameters, no URL, or another local fault.
 */
public class HttpClientException extends HttpException {

    public enum ClientException {
        UrlIsNull("url is null"), ParameterException("parameter error"), OtherException("client error");

        public final String reason;

        ClientException(String reason) {
            this.reason = reason;
        }
    }

    private final ClientException exceptionType;

    public HttpClientException(ClientException exceptionType) {
        this(exceptionType, null);
    }

    public HttpClientException(ClientException exceptionType, Throwable cause) {
        super(ExceptionType.client, exceptionType.reason, cause);
        this.exceptionType = exceptionType;
    }

    public ClientException getExceptionType() {
        return exceptionType;
    }
}
