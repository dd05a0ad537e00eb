/*
 * Tags the failure as server-side, using the ServerException kind's reason as message and carrying
 * no cause.
 */
package com.velravik.video.sdk.http.exception;

/**
 * The server answered with an HTTP error status or too many redirects.
 */
public class HttpServerException extends HttpException {

    public enum ServerException {
        /**
         * VelravikHttpClient picks ServerInner for status 500 and up, ServerReject for 300 to 499,
         * RedirectTooMany for a redirect ProtocolException.
         */
        ServerInner("server inner error"), ServerReject("server rejected the request"), RedirectTooMany("too many redirects");

        public final String reason;

        ServerException(String reason) {
            this.reason = reason;
        }
    }

    private final ServerException exceptionType;

    public HttpServerException(ServerException exceptionType) {
        super(ExceptionType.server, exceptionType.reason, null);
        this.exceptionType = exceptionType;
    }

    public ServerException getExceptionType() {
        return exceptionType;
    }
}
