/*
 * Tags the failure as network-side, using the NetException kind's reason text as message and
 * optionally the IOException that caused it.
 */
package com.velravik.video.sdk.http.exception;

/**
 * The network failed: disabled, unreachable, or broken during the exchange.
 */
public class HttpNetException extends HttpException {

    public enum NetException {
        /**
         * NetworkDisabled: no connected network before sending; UnReachable: connecting or writing
         * failed; NetworkError: reading the answer failed.
         */
        NetworkDisabled("network disabled"), NetworkError("network error"), UnReachable("server unreachable");

        public final String reason;

        NetException(String reason) {
            this.reason = reason;
        }
    }

    private final NetException exceptionType;

    public HttpNetException(NetException exceptionType) {
        this(exceptionType, null);
    }

    public HttpNetException(NetException exceptionType, Throwable cause) {
        super(ExceptionType.net, exceptionType.reason, cause);
        this.exceptionType = exceptionType;
    }

    public NetException getExceptionType() {
        return exceptionType;
    }
}
