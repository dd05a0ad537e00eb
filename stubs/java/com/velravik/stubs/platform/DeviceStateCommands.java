package com.velravik.stubs.platform;

import com.google.gson.JsonElement;
import com.velravik.stubs.StubDevices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's device state commands: the work state of devices (online ones on, the others
 * offline, as the shared device data has them) and the doorbell calls with the action reported for each
 * (from DoorbellStates).
 */
public final class DeviceStateCommands {

    /** Work state numbers: on, offline. */
    private static final int ON = 1;
    private static final int OFFLINE = 2;
    /** Push message type of a doorbell call (other). */
    private static final int DOORBELL_MSG_TYPE = 4;

    private DeviceStateCommands() {
    }

    public static void register(Map<String, PlatformCommand> commands) {
        commands.put("QueryDeviceState", DeviceStateCommands::queryDeviceState);
        commands.put("DoorBellStateList", DeviceStateCommands::doorBellStateList);
    }

    private static List<String> deviceIds(PlatformCall call) {
        List<String> ids = new ArrayList<String>();
        if (call.body.has("device_ids") && call.body.get("device_ids").isJsonArray()) {
            for (JsonElement id : call.body.getAsJsonArray("device_ids")) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    /** One entry per known device asked for; unknown ids are left out. */
    private static PlatformReply queryDeviceState(PlatformCall call) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String id : deviceIds(call)) {
            StubDevices.StubDevice device = StubDevices.get(id);
            if (device != null) {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("device_id", id);
                map.put("state", device.online ? ON : OFFLINE);
                list.add(map);
            }
        }
        return PlatformReply.list(list, list.size());
    }

    /** The calls of these doorbells, newest first, one page. */
    private static PlatformReply doorBellStateList(PlatformCall call) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (DoorbellStates.Record record : DoorbellStates.forDevices(deviceIds(call))) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("device_id", record.deviceId);
            map.put("push_id", record.pushId);
            map.put("alarm_rawdevice", record.deviceId);
            map.put("msg_id", record.reportId);
            map.put("msg_type", DOORBELL_MSG_TYPE);
            map.put("create_time", record.time * 1000); // milliseconds, as the app reads it (like MessageCommands)
            map.put("report_id", String.valueOf(record.reportId));
            map.put("report_state", record.state);
            list.add(map);
        }
        int size = call.pageSize > 0 ? call.pageSize : list.size();
        int from = Math.min(list.size(), (Math.max(call.page, 1) - 1) * size);
        return PlatformReply.list(new ArrayList<Map<String, Object>>(list.subList(from, Math.min(list.size(), from + size))),
                list.size());
    }
}
