package com.velravik.video.sdk.http.request.content;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * A request body: the object as JSON (Gson, field names as declared), UTF-8.
 */
public class JsonBody {

    private static final Gson GSON = new Gson();

    private final String json;

    public JsonBody(Object object) {
        this.json = GSON.toJson(object);
    }

    public String getContentType() {
        return "application/json; charset=utf-8";
    }

    public byte[] getBytes() {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return json;
    }
}
