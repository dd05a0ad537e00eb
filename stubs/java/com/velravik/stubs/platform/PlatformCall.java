package com.velravik.stubs.platform;

import com.google.gson.JsonObject;

/**
 * Stand-in for the platform servers: one request as the platform stand-in received it.
 */
public final class PlatformCall {

    /** URL path, e.g. "/apiv3/user" or "/apiv3/video_cloud_service". */
    public final String path;
    public final String cmd;
    /** The whole request JSON (cmd, request_id, session_key, dana_time, app_did, page, page_size, body). */
    public final JsonObject request;
    /** The request's "body" object, or an empty object. */
    public final JsonObject body;
    /** The account whose session_key checked out, or null. */
    public final String account;
    public final int page;
    public final int pageSize;

    public PlatformCall(String path, String cmd, JsonObject request, String account) {
        this.path = path;
        this.cmd = cmd;
        this.request = request;
        this.body = request.has("body") && request.get("body").isJsonObject() ? request.getAsJsonObject("body") : new JsonObject();
        this.account = account;
        this.page = request.has("page") ? request.get("page").getAsInt() : 0;
        this.pageSize = request.has("page_size") ? request.get("page_size").getAsInt() : 0;
    }

    /** A string field of the body, or null. */
    public String str(String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    /** An int field of the body, or 0. */
    public int num(String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsInt() : 0;
    }
}
