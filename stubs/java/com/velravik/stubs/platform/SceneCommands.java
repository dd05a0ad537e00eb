package com.velravik.stubs.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velravik.stubs.StubDevices;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform servers: scenes per account (GetSceneList, SetScene, GetSceneDeviceState,
 * SetSceneDeviceState), device features (GetDeviceFeature) and feedback (ServicetypeList, IssueAdd, IssueAddAtt),
 * kept in memory.
 */
public final class SceneCommands {

    /** The platform's code for a scene, issue or other object that does not exist. */
    static final int NOT_FOUND = 5101;
    /** The platform's code for a request whose body does not check out. */
    static final int BAD_BODY = 5102;

    /** The stand-in's data: the scenes every account starts with (id, name, type); the first is open. */
    private static final Object[][] DEFAULT_SCENES = {{1, "At home", 1}, {2, "Leave home", 2}, {3, "Sleep", 3}};
    /** The stand-in's data: the feedback services (id, description). */
    private static final Object[][] FEEDBACK_SERVICES = {{1, "Device"}, {2, "App"}, {3, "Account"}};

    /** account -> id of its open scene. */
    private static final Map<String, Integer> OPEN_SCENES = new HashMap<String, Integer>();
    /** account + " " + scene id -> device id -> work state number. */
    private static final Map<String, Map<String, Integer>> SCENE_STATES = new HashMap<String, Map<String, Integer>>();
    /** issue id -> the IssueAdd body, with the attachments' names and contents added under "attachments". */
    private static final Map<Integer, JsonObject> ISSUES = new LinkedHashMap<Integer, JsonObject>();

    private SceneCommands() {
    }

    public static void register(Map<String, PlatformCommand> commands) {
        commands.put("GetSceneList", SceneCommands::getSceneList);
        commands.put("SetScene", SceneCommands::setScene);
        commands.put("GetSceneDeviceState", SceneCommands::getSceneDeviceState);
        commands.put("SetSceneDeviceState", SceneCommands::setSceneDeviceState);
        commands.put("GetDeviceFeature", SceneCommands::getDeviceFeature);
        commands.put("ServicetypeList", SceneCommands::servicetypeList);
        commands.put("IssueAdd", SceneCommands::issueAdd);
        commands.put("IssueAddAtt", SceneCommands::issueAddAtt);
    }

    private static synchronized PlatformReply getSceneList(PlatformCall call) {
        int open = openScene(call.account);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object[] scene : DEFAULT_SCENES) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("scene_id", scene[0]);
            item.put("scene_name", scene[1]);
            item.put("type", scene[2]);
            item.put("checked", scene[0].equals(open) ? 1 : 0);
            list.add(item);
        }
        return PlatformReply.list(list, list.size());
    }

    private static synchronized PlatformReply setScene(PlatformCall call) {
        int sceneId = call.num("scene_id");
        if (!isScene(sceneId)) {
            return PlatformReply.error(NOT_FOUND);
        }
        OPEN_SCENES.put(call.account, sceneId);
        return PlatformReply.ok();
    }

    private static synchronized PlatformReply getSceneDeviceState(PlatformCall call) {
        int sceneId = call.num("scene_id");
        if (!isScene(sceneId)) {
            return PlatformReply.error(NOT_FOUND);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Integer> entry : sceneStates(call.account, sceneId).entrySet()) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("device_id", entry.getKey());
            item.put("device_state", entry.getValue());
            list.add(item);
        }
        return page(list, call);
    }

    private static synchronized PlatformReply setSceneDeviceState(PlatformCall call) {
        int sceneId = call.num("scene_id");
        if (!isScene(sceneId)) {
            return PlatformReply.error(NOT_FOUND);
        }
        if (!call.body.has("device_states") || !call.body.get("device_states").isJsonArray()) {
            return PlatformReply.error(BAD_BODY);
        }
        Map<String, Integer> states = sceneStates(call.account, sceneId);
        for (JsonElement element : call.body.getAsJsonArray("device_states")) {
            JsonObject state = element.getAsJsonObject();
            states.put(state.get("device_id").getAsString(), state.get("device_state").getAsInt());
        }
        return PlatformReply.ok();
    }

    /** Each known device with its data file's feature codes; unknown ids are left out. */
    private static PlatformReply getDeviceFeature(PlatformCall call) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String deviceId : strings(call.body, "device_ids")) {
            StubDevices.StubDevice device = StubDevices.get(deviceId);
            if (device != null) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("device_id", deviceId);
                item.put("device_feature", device.device_feature == null ? "" : device.device_feature);
                list.add(item);
            }
        }
        return PlatformReply.list(list, list.size());
    }

    private static PlatformReply servicetypeList(PlatformCall call) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object[] service : FEEDBACK_SERVICES) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("type_id", service[0]);
            item.put("type_desc", service[1]);
            list.add(item);
        }
        return PlatformReply.list(list, list.size());
    }

    private static synchronized PlatformReply issueAdd(PlatformCall call) {
        int serviceId = call.num("servicetype_id");
        if (serviceId < 1 || serviceId > FEEDBACK_SERVICES.length || call.str("content") == null) {
            return PlatformReply.error(BAD_BODY);
        }
        int issueId = ISSUES.size() + 1;
        JsonObject issue = call.body.deepCopy();
        issue.add("attachments", new JsonArray());
        ISSUES.put(issueId, issue);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("issue_id", issueId);
        return PlatformReply.ok(reply);
    }

    /** Keeps the attachment when its issue exists and the content matches its MD5. */
    private static synchronized PlatformReply issueAddAtt(PlatformCall call) {
        JsonObject issue = ISSUES.get(call.num("issue_id"));
        if (issue == null) {
            return PlatformReply.error(NOT_FOUND);
        }
        String content = call.str("file_content");
        byte[] file;
        try {
            file = Base64.getMimeDecoder().decode(content == null ? "" : content);
        } catch (IllegalArgumentException e) {
            return PlatformReply.error(BAD_BODY);
        }
        if (!md5(file).equalsIgnoreCase(String.valueOf(call.str("file_md5")))) {
            return PlatformReply.error(BAD_BODY);
        }
        JsonObject attachment = new JsonObject();
        attachment.addProperty("file_name", call.str("file_name"));
        attachment.addProperty("size", file.length);
        issue.getAsJsonArray("attachments").add(attachment);
        return PlatformReply.ok();
    }

    private static int openScene(String account) {
        Integer open = OPEN_SCENES.get(account);
        return open == null ? (Integer) DEFAULT_SCENES[0][0] : open;
    }

    private static boolean isScene(int sceneId) {
        for (Object[] scene : DEFAULT_SCENES) {
            if (scene[0].equals(sceneId)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Integer> sceneStates(String account, int sceneId) {
        String key = account + " " + sceneId;
        Map<String, Integer> states = SCENE_STATES.get(key);
        if (states == null) {
            states = new LinkedHashMap<String, Integer>();
            SCENE_STATES.put(key, states);
        }
        return states;
    }

    /** A list field of strings of a body (empty when missing). */
    static List<String> strings(JsonObject body, String name) {
        List<String> list = new ArrayList<String>();
        if (body.has(name) && body.get(name).isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray(name)) {
                list.add(element.getAsString());
            }
        }
        return list;
    }

    /** The request's page (1-based, page_size long) of a list, with the whole list's size as count. */
    static PlatformReply page(List<?> list, PlatformCall call) {
        int size = call.pageSize < 1 ? list.size() : call.pageSize;
        long from = Math.max(0, (long) (call.page < 1 ? 0 : call.page - 1) * size);
        List<Object> items = new ArrayList<Object>();
        for (long i = from; i < list.size() && i < from + size; i++) {
            items.add(list.get((int) i));
        }
        return PlatformReply.list(items, list.size());
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
