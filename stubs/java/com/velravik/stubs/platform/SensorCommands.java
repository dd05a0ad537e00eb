package com.velravik.stubs.platform;

import com.velravik.stubs.StubDevices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform servers: hubs' sub-devices (SensorDeviceList, SensorCheckIsAdded), devices' home-life
 * state (HomelifeDeviceState), doorbell actions (ReportDoorBellState) and statistics (GetStatisticalInfo), answered
 * from the shared device data, the recorded doorbell actions and the alarm messages.
 */
public final class SensorCommands {

    /** Work state numbers, as the platform gives them. */
    private static final int WORK_OFF = 0;
    private static final int WORK_ON = 1;
    private static final int WORK_OFFLINE = 2;
    /** Add state numbers: not added, added by the asking account, added by another. */
    private static final int NO_ADDED = 0;
    private static final int ADDED_BY_ME = 1;
    private static final int ADDED_BY_OTHER = 2;
    /** Doorbell action numbers. */
    private static final int REFUSE = 0;
    private static final int UNLOCK = 1;
    private static final int IGNORE = 2;

    private SensorCommands() {
    }

    public static void register(Map<String, PlatformCommand> commands) {
        commands.put("SensorDeviceList", SensorCommands::sensorDeviceList);
        commands.put("SensorCheckIsAdded", SensorCommands::sensorCheckIsAdded);
        commands.put("HomelifeDeviceState", SensorCommands::homelifeDeviceState);
        commands.put("ReportDoorBellState", SensorCommands::reportDoorBellState);
        commands.put("GetStatisticalInfo", SensorCommands::getStatisticalInfo);
    }

    /** The sensors paired to the given hubs, as the hubs hold them now. */
    private static PlatformReply sensorDeviceList(PlatformCall call) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String hubId : SceneCommands.strings(call.body, "center_device_ids")) {
            StubDevices.StubDevice hub = StubDevices.get(hubId);
            if (hub == null) {
                continue;
            }
            for (String sensorId : new ArrayList<String>(hub.sensors)) {
                StubDevices.StubDevice sensor = StubDevices.get(sensorId);
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("device_id", sensorId);
                item.put("center_device_id", hubId);
                item.put("device_name", sensor == null ? sensorId : sensor.name);
                item.put("state", sensor != null && sensor.online && hub.online ? WORK_ON : WORK_OFFLINE);
                list.add(item);
            }
        }
        return SceneCommands.page(list, call);
    }

    /** Whether each sensor is paired to a hub, and whether the asking account owns that hub. */
    private static PlatformReply sensorCheckIsAdded(PlatformCall call) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String sensorId : SceneCommands.strings(call.body, "device_ids")) {
            StubDevices.StubDevice hub = hubOf(sensorId);
            String owner = hub == null ? null : AccountDevices.owner(hub.device_id);
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("device_id", sensorId);
            item.put("is_added", hub == null ? NO_ADDED : owner != null && owner.equals(call.account) ? ADDED_BY_ME : ADDED_BY_OTHER);
            item.put("center_device_id", hub == null ? "" : hub.device_id);
            item.put("owner_name", owner == null ? "" : owner);
            item.put("state", StubDevices.get(sensorId) != null ? 1 : 0);
            list.add(item);
        }
        return PlatformReply.list(list, list.size());
    }

    /** Online state, link quality, battery and lock state of each known device, and of the sensors paired to it. */
    private static PlatformReply homelifeDeviceState(PlatformCall call) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<String> deviceIds = new ArrayList<String>(SceneCommands.strings(call.body, "device_ids"));
        for (int i = 0; i < deviceIds.size(); i++) {
            String deviceId = deviceIds.get(i);
            StubDevices.StubDevice device = StubDevices.get(deviceId);
            if (device == null) {
                continue;
            }
            for (String sensorId : device.sensors) {
                if (!deviceIds.contains(sensorId)) {
                    deviceIds.add(sensorId);
                }
            }
            StubDevices.StubDevice hub = hubOf(deviceId);
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("device_id", deviceId);
            item.put("center_device_id", hub == null ? "" : hub.device_id);
            item.put("status", device.online ? 1 : 0);
            item.put("work_status", device.online ? WORK_ON : WORK_OFF);
            item.put("link_status", device.link_quality);
            item.put("device_status", device.lock_state);
            item.put("has_battery", device.battery > 0 ? 1 : 0);
            item.put("battery_flag", device.battery > 0 ? 1 : 0);
            item.put("capacity", device.battery);
            item.put("battery_capacity", device.battery);
            list.add(item);
        }
        return PlatformReply.list(list, list.size());
    }

    private static PlatformReply reportDoorBellState(PlatformCall call) {
        String pushId = call.str("push_id");
        int state = call.num("state");
        if (pushId == null || pushId.isEmpty() || state < REFUSE || state > IGNORE) {
            return PlatformReply.error(SceneCommands.BAD_BODY);
        }
        DoorbellStates.report(call.account, pushId, state);
        return PlatformReply.ok();
    }

    /** Per device: its unread alarm messages, and the doorbell calls recorded for it by what was done. */
    private static PlatformReply getStatisticalInfo(PlatformCall call) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String deviceId : SceneCommands.strings(call.body, "device_ids")) {
            if (StubDevices.get(deviceId) == null) {
                continue;
            }
            int[] counts = new int[3];
            List<String> one = new ArrayList<String>();
            one.add(deviceId);
            for (DoorbellStates.Record record : DoorbellStates.forDevices(one)) {
                counts[record.state]++;
            }
            StubDevices.StubDevice hub = hubOf(deviceId);
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("device_id", deviceId);
            item.put("center_device_id", hub == null ? "" : hub.device_id);
            item.put("abnormal_msg", MessageCommands.unreadAlarms(call.account, deviceId));
            item.put("locking_num", counts[IGNORE]);
            item.put("unlocking_num", counts[UNLOCK]);
            item.put("refuse_num", counts[REFUSE]);
            list.add(item);
        }
        return PlatformReply.list(list, list.size());
    }

    /** The hub that this sensor is paired to now, or null. */
    private static StubDevices.StubDevice hubOf(String sensorId) {
        for (StubDevices.StubDevice device : StubDevices.all()) {
            if (device.sensors.contains(sensorId)) {
                return device;
            }
        }
        return null;
    }
}
