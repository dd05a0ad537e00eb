package com.velravik.stubs.platform;

import java.util.List;

/**
 * Stand-in for the platform servers: what a command answers; the server writes
 * {"cmd", "request_id", "code", "count", "body"} from it.
 */
public final class PlatformReply {

    public final int code;
    public final Object body;
    public final int count;

    private PlatformReply(int code, Object body, int count) {
        this.code = code;
        this.body = body;
        this.count = count;
    }

    /** Code 0 with an empty body. */
    public static PlatformReply ok() {
        return new PlatformReply(0, null, 0);
    }

    /** Code 0 with one object as the body (a bean, a Map or a JsonElement). */
    public static PlatformReply ok(Object body) {
        return new PlatformReply(0, body, 1);
    }

    /** Code 0 with a list as the body; count is the total before paging. */
    public static PlatformReply list(List<?> items, int count) {
        return new PlatformReply(0, items, count);
    }

    /** A failing server code. */
    public static PlatformReply error(int code) {
        return new PlatformReply(code, null, 0);
    }
}
