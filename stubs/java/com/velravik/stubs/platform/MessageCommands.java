package com.velravik.stubs.platform;

import com.google.gson.Gson;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the platform servers: alarm messages (GetPushList, PushSetRead) and system messages
 * (GetSysPushList, SysPushSetRead). Alarm messages belong to a device, seeded from stubs/data/messages.json (path
 * in system property "stub.messages"); an account sees those of the devices it added, with its own read marks.
 * System messages belong to an account; the device commands leave one when a device is shared with it or the
 * share is cancelled. Times: alarm_time in seconds, create_time in milliseconds (the app reads them so).
 */
public final class MessageCommands {

    static final int SYS_ADD_SHARE = 1;
    static final int SYS_CANCEL_SHARE = 2;
    private static final int MSG_NOT_EXIST = 5005;

    /** One alarm message as the data file and the answer carry it. */
    private static final class AlarmMsg {
        int msg_id;
        String device_id;
        int msg_type;
        String msg_title;
        String msg_body;
        long alarm_time;
        int alarm_level;
    }

    private static final class DataFile {
        List<AlarmMsg> alarm_messages;
    }

    /** One system message of an account. */
    private static final class SystemMsg {
        int id;
        String device_id;
        int msg_type;
        long create_time;
        boolean read;
        String msg_body;
    }

    private static List<AlarmMsg> alarms;
    /** account -> ids of the alarm messages it read. */
    private static final Map<String, Set<Integer>> ALARMS_READ = new HashMap<String, Set<Integer>>();
    /** Where the download server keeps each alarm's picture (the snapshot that the device took). */
    private static final String PICTURES = "http://203.0.113.10:8089/down1/alarm/";

    /** account -> its system messages, oldest first. */
    private static final Map<String, List<SystemMsg>> SYSTEM = new HashMap<String, List<SystemMsg>>();
    private static int nextSystemId = 1;

    private MessageCommands() {
    }

    public static void register(Map<String, PlatformCommand> commands) {
        commands.put("GetPushList", MessageCommands::alarmList);
        commands.put("PushSetRead", MessageCommands::alarmRead);
        commands.put("GetSysPushList", MessageCommands::systemList);
        commands.put("SysPushSetRead", MessageCommands::systemRead);
    }

    private static List<AlarmMsg> alarms() {
        if (alarms == null) {
            String path = System.getProperty("stub.messages", "stubs/data/messages.json");
            try (Reader reader = new FileReader(path)) {
                alarms = new ArrayList<AlarmMsg>(new Gson().fromJson(reader, DataFile.class).alarm_messages);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in message data not readable: " + path, e);
            }
        }
        return alarms;
    }

    /** Alarm messages of the account's devices (or of one of them), newest first. */
    private static synchronized PlatformReply alarmList(PlatformCall call) {
        String deviceId = call.str("device_id");
        List<String> own = AccountDevices.deviceIds(call.account);
        List<AlarmMsg> found = new ArrayList<AlarmMsg>();
        for (AlarmMsg msg : alarms()) {
            boolean asked = deviceId == null || deviceId.isEmpty() || deviceId.equals(msg.device_id);
            if (asked && own.contains(msg.device_id)) {
                found.add(msg);
            }
        }
        found.sort((a, b) -> Long.compare(b.alarm_time, a.alarm_time));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (AlarmMsg msg : DeviceCommands.page(found, call)) {
            list.add(DeviceCommands.map("device_id", msg.device_id, "msg_id", msg.msg_id, "msg_type", msg.msg_type,
                    "msg_title", msg.msg_title, "msg_body", msg.msg_body, "att_flag", 1, "att_type", "image/png",
                    "att_path", PICTURES + msg.msg_id + ".png", "record_flag", 0,
                    "create_time", msg.alarm_time * 1000, "alarm_time", msg.alarm_time, "alarm_level", msg.alarm_level,
                    "alarm_raw_deviceid", msg.device_id, "is_read", read(call.account).contains(msg.msg_id) ? 1 : 0));
        }
        return PlatformReply.list(list, found.size());
    }

    private static synchronized PlatformReply alarmRead(PlatformCall call) {
        int msgId = call.num("msg_id");
        List<String> own = AccountDevices.deviceIds(call.account);
        for (AlarmMsg msg : alarms()) {
            if (msg.msg_id == msgId && own.contains(msg.device_id)) {
                read(call.account).add(msgId);
                return PlatformReply.ok();
            }
        }
        return PlatformReply.error(MSG_NOT_EXIST);
    }

    /** System messages of the account (of one device, when named), newest first. */
    private static synchronized PlatformReply systemList(PlatformCall call) {
        String deviceId = call.str("device_id");
        List<SystemMsg> found = new ArrayList<SystemMsg>();
        for (SystemMsg msg : system(call.account)) {
            if (deviceId == null || deviceId.isEmpty() || deviceId.equals(msg.device_id)) {
                found.add(0, msg);
            }
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (SystemMsg msg : DeviceCommands.page(found, call)) {
            list.add(DeviceCommands.map("id", msg.id, "device_id", msg.device_id, "msg_type", msg.msg_type,
                    "create_time", msg.create_time, "is_read", msg.read ? 1 : 0, "msg_body", msg.msg_body));
        }
        return PlatformReply.list(list, found.size());
    }

    private static synchronized PlatformReply systemRead(PlatformCall call) {
        int id = call.num("id");
        for (SystemMsg msg : system(call.account)) {
            if (msg.id == id) {
                msg.read = true;
                return PlatformReply.ok();
            }
        }
        return PlatformReply.error(MSG_NOT_EXIST);
    }

    /** How many alarm messages of this device the account has not read (the statistics' abnormal count). */
    static synchronized int unreadAlarms(String account, String deviceId) {
        int count = 0;
        for (AlarmMsg msg : alarms()) {
            if (msg.device_id.equals(deviceId) && !read(account).contains(msg.msg_id)) {
                count++;
            }
        }
        return count;
    }

    /** Keeps a device's new alarm (the one that its push announces), for the accounts that hold the device. */
    static synchronized void addAlarm(String deviceId, int type, String title, long alarmTime) {
        AlarmMsg msg = new AlarmMsg();
        msg.msg_id = alarms().stream().mapToInt(m -> m.msg_id).max().orElse(0) + 1;
        msg.device_id = deviceId;
        msg.msg_type = type;
        msg.msg_title = title;
        msg.msg_body = title;
        msg.alarm_time = alarmTime;
        msg.alarm_level = 1;
        alarms().add(msg);
    }

    /** Leaves a system message for an account: device (alias) shared by, or share cancelled by, another. */
    static synchronized void addSystemMsg(String account, String deviceId, int type, String alias, String byAccount) {
        SystemMsg msg = new SystemMsg();
        msg.id = nextSystemId++;
        msg.device_id = deviceId;
        msg.msg_type = type;
        msg.create_time = System.currentTimeMillis();
        msg.msg_body = new Gson().toJson(DeviceCommands.map("like_name", alias == null ? "" : alias,
                "user_name", byAccount));
        system(account).add(msg);
    }

    private static Set<Integer> read(String account) {
        Set<Integer> ids = ALARMS_READ.get(account);
        if (ids == null) {
            ids = new HashSet<Integer>();
            ALARMS_READ.put(account, ids);
        }
        return ids;
    }

    private static List<SystemMsg> system(String account) {
        List<SystemMsg> list = SYSTEM.get(account);
        if (list == null) {
            list = new ArrayList<SystemMsg>();
            SYSTEM.put(account, list);
        }
        return list;
    }
}
