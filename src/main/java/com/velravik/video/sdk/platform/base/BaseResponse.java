/*
 * Gson fills the public fields by matching key names; body stays a raw JsonElement that the two
 * getters convert to the caller's class on demand.
 */
package com.velravik.video.sdk.platform.base;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A platform answer: {"cmd", "request_id", "code", "msg", "count", "body"}; code 0 is success, body is
 * one object or a list of them.
 */
public class BaseResponse {

    private static final Gson GSON = new Gson();

    public String cmd;
    public int request_id;
    public int code;
    public String msg;
    public int count;
    public JsonElement body;

    /**
     * Null for a missing, JSON-null or empty-array body; for an array only the first element is
     * converted, so a two-element array yields the first.
     */
    public <T> T getBody(Class<T> clazz) {
        if (body == null || body.isJsonNull()) {
            return null;
        }
        if (body.isJsonArray()) {
            JsonArray array = body.getAsJsonArray();
            return array.size() == 0 ? null : GSON.fromJson(array.get(0), clazz);
        }
        return GSON.fromJson(body, clazz);
    }

    /**
     * Never null: empty for no body, one element for a single object, otherwise one element per
     * array entry.
     */
    public <T> List<T> getBodyAsList(Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        if (body == null || body.isJsonNull()) {
            return list;
        }
        if (body.isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray()) {
                list.add(GSON.fromJson(element, clazz));
            }
        } else {
            list.add(GSON.fromJson(body, clazz));
        }
        return list;
    }
}
