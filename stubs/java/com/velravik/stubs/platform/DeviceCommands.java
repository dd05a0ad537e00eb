/*
 * Answers the platform's device commands from in-process state: device records come from
 * StubDevices, owners and aliases from AccountDevices, and shares, push states, plan days and
 * collections are held in this class's static maps. All handlers except appVersion are static
 * synchronized methods, so they run one at a time on the class lock. The other handlers, and
 * shareByOwner, reach these maps only through that lock.
 */
package com.velravik.stubs.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.velravik.stubs.StubDevices;
import com.velravik.stubs.StubDevices.StubDevice;
import com.velravik.video.sdk.device.constant.ProductType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the platform servers: the device commands of the user API (device list, add, add state, detail,
 * other info, alias, delete, share and its list, device services, cloud-storage plan, collection, ROM check,
 * client version), answered from the stand-in's state: devices from StubDevices, owners and aliases from
 * AccountDevices, the rest kept here in memory.
 */
public final class DeviceCommands {

    /** Platform codes this stand-in answers with (5001 and 5002 are the ones the app tells apart). */
    static final int DEVICE_NOT_EXIST = 5001;
    static final int SERVICE_NOT_EXIST = 5002;
    static final int DEVICE_ADDED_BY_OTHER = 5003;
    static final int NOT_OWNER = 5004;

    private static final int GET_TYPE_FAMILY = 1;
    private static final int GET_TYPE_ATTENTION = 2;
    private static final int ADD_PRIVATE_SHARE = 1;
    private static final int CANCEL_SHARE = 2;
    private static final int SHARE_NONE = 0;
    private static final int SHARE_PRIVATE = 1;
    private static final int SERVICE_PUSH = 1;
    private static final int NO_ADDED = 0;
    private static final int ADDED_BY_ME = 1;
    private static final int ADDED_BY_OTHER = 2;
    /** Methods a device with a LAN address supports: AirLink and AP. */
    private static final int[] LAN_NETSET = {1, 2};

    /** device id -> accounts it is shared with. */
    private static final Map<String, Set<String>> SHARES = new HashMap<String, Set<String>>();
    /** device id -> push service state (0 off, 1 on); no entry: the service was never set. */
    private static final Map<String, Integer> PUSH = new HashMap<String, Integer>();
    /** device id -> days its cloud-storage plan keeps records. */
    private static final Map<String, Integer> PLAN_DAYS = new HashMap<String, Integer>();
    /** account -> ids of the devices it collected, in the order collected. */
    private static final Map<String, Set<String>> LIKES = new HashMap<String, Set<String>>();

    private DeviceCommands() {
    }

    public static void register(Map<String, PlatformCommand> commands) {
        commands.put("UserDeviceList", DeviceCommands::deviceList);
        commands.put("UserDeviceAdd", DeviceCommands::add);
        commands.put("DeviceCheckIsAdded", DeviceCommands::addState);
        commands.put("UserDeviceDetailInfo", DeviceCommands::detail);
        commands.put("DeviceInfo", DeviceCommands::otherInfo);
        commands.put("UserDeviceEdit", DeviceCommands::edit);
        commands.put("UserDeviceDel", DeviceCommands::delete);
        commands.put("UserDeviceShare", DeviceCommands::share);
        commands.put("UserDevicesShareList", DeviceCommands::shareList);
        commands.put("UserDeviceShareDel", DeviceCommands::shareDelete);
        commands.put("UserDeviceServicesGet", DeviceCommands::servicesGet);
        commands.put("UserDeviceServicesApply", DeviceCommands::servicesApply);
        commands.put("RecordGet", DeviceCommands::planGet);
        commands.put("RecordSet", DeviceCommands::planSet);
        commands.put("UserSetLike", DeviceCommands::setLike);
        commands.put("UserGetLike", DeviceCommands::getLike);
        commands.put("DeviceRomCheck", DeviceCommands::romCheck);
        commands.put("AppVerCheck", DeviceCommands::appVersion);
        PlatformServer.withoutSession("AppVerCheck");
    }

    /** The devices an account added (FAMILY) or collected (ATTENTION); no device is public. */
    private static synchronized PlatformReply deviceList(PlatformCall call) {
        int getType = call.num("get_type");
        List<String> ids = new ArrayList<String>();
        if (getType == GET_TYPE_FAMILY) {
            ids.addAll(AccountDevices.deviceIds(call.account));
        } else if (getType == GET_TYPE_ATTENTION) {
            ids.addAll(likes(call.account));
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String id : page(ids, call)) {
            StubDevice device = StubDevices.get(id);
            Map<String, Object> entry = deviceEntry(device);
            entry.put("get_type", getType);
            entry.put("is_like", likes(call.account).contains(id) ? 1 : 0);
            entry.put("share_type", shares(id).isEmpty() ? SHARE_NONE : SHARE_PRIVATE);
            entry.put("device_feature", device.device_feature == null ? "" : device.device_feature);
            list.add(entry);
        }
        return PlatformReply.list(list, ids.size());
    }

    private static synchronized PlatformReply add(PlatformCall call) {
        String id = call.str("device_id");
        if (StubDevices.get(id) == null) {
            return PlatformReply.error(DEVICE_NOT_EXIST);
        }
        String owner = AccountDevices.owner(id);
        if (owner != null && !owner.equals(call.account)) {
            return PlatformReply.error(DEVICE_ADDED_BY_OTHER);
        }
        AccountDevices.add(call.account, id, call.str("like_name"));
        return PlatformReply.ok();
    }

    /** Per known device: unadded, added by the asking account or by another, and online or not. */
    private static synchronized PlatformReply addState(PlatformCall call) {
        List<String> known = new ArrayList<String>();
        for (String id : strings(call, "device_ids")) {
            if (StubDevices.get(id) != null) {
                known.add(id);
            }
        }
        if (known.isEmpty()) {
            return PlatformReply.error(DEVICE_NOT_EXIST);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String id : page(known, call)) {
            StubDevice device = StubDevices.get(id);
            String owner = AccountDevices.owner(id);
            list.add(map("device_id", id,
                    "is_added", owner == null ? NO_ADDED : owner.equals(call.account) ? ADDED_BY_ME : ADDED_BY_OTHER,
                    "owner_name", owner == null ? "" : owner,
                    "owner_like_name", owner == null ? "" : owner,
                    "online", device.online ? 1 : 0,
                    "sup_netset", netset(device)));
        }
        return PlatformReply.list(list, known.size());
    }

    private static synchronized PlatformReply detail(PlatformCall call) {
        StubDevice device = StubDevices.get(call.str("device_id"));
        if (device == null) {
            return PlatformReply.error(DEVICE_NOT_EXIST);
        }
        return PlatformReply.ok(deviceEntry(device));
    }

    /** Product code and picture paths (relative to the download server) of the known devices. */
    private static synchronized PlatformReply otherInfo(PlatformCall call) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String id : strings(call, "device_ids")) {
            StubDevice device = StubDevices.get(id);
            if (device != null) {
                list.add(map("device_id", id, "product_code", device.product_type,
                        "is_media", device.lan_ip != null ? 1 : 0, "photo_path", "/" + id + ".png",
                        "fac_name", "", "fac_phone", "", "fac_website", "", "fac_mallsite", "", "fac_logopath", ""));
            }
        }
        return PlatformReply.list(list, list.size());
    }

    private static synchronized PlatformReply edit(PlatformCall call) {
        String id = call.str("device_id");
        int code = ownerCheck(id, call.account);
        if (code != 0) {
            return PlatformReply.error(code);
        }
        AccountDevices.setAlias(id, call.str("like_name"));
        return PlatformReply.ok();
    }

    private static synchronized PlatformReply delete(PlatformCall call) {
        String id = call.str("device_id");
        int code = ownerCheck(id, call.account);
        if (code != 0) {
            return PlatformReply.error(code);
        }
        cancelShares(id, call.account, null);
        AccountDevices.remove(id);
        return PlatformReply.ok();
    }

    /** The device's owner shares it with account from another phone (the launcher's share); false: nobody owns it. */
    public static synchronized boolean shareByOwner(String deviceId, String account) {
        String owner = AccountDevices.owner(deviceId);
        if (owner != null && shares(deviceId).add(account)) {
            MessageCommands.addSystemMsg(account, deviceId, MessageCommands.SYS_ADD_SHARE, AccountDevices.alias(deviceId),
                    owner);
        }
        return owner != null;
    }

    /** Adds a share with one account, or cancels the share with one account or (empty name) with all. */
    private static synchronized PlatformReply share(PlatformCall call) {
        String id = call.str("device_id");
        String user = call.str("user_name");
        int code = ownerCheck(id, call.account);
        if (code != 0) {
            return PlatformReply.error(code);
        }
        int action = call.num("action_type");
        if (action == ADD_PRIVATE_SHARE) {
            if (shares(id).add(user)) {
                MessageCommands.addSystemMsg(user, id, MessageCommands.SYS_ADD_SHARE, AccountDevices.alias(id),
                        call.account);
            }
        } else if (action == CANCEL_SHARE) {
            cancelShares(id, call.account, user == null || user.isEmpty() ? null : user);
        }
        return PlatformReply.ok();
    }

    private static synchronized PlatformReply shareList(PlatformCall call) {
        List<String> ids = strings(call, "device_ids");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String id : page(ids, call)) {
            list.add(map("device_id", id, "share_users", new ArrayList<String>(shares(id))));
        }
        return PlatformReply.list(list, ids.size());
    }

    private static synchronized PlatformReply shareDelete(PlatformCall call) {
        String id = call.str("device_id");
        int code = ownerCheck(id, call.account);
        if (code != 0) {
            return PlatformReply.error(code);
        }
        cancelShares(id, call.account, null);
        return PlatformReply.ok();
    }

    /** The push service of a device; a device whose service was never set has none (5002). */
    private static synchronized PlatformReply servicesGet(PlatformCall call) {
        String id = call.str("device_id");
        if (StubDevices.get(id) == null) {
            return PlatformReply.error(DEVICE_NOT_EXIST);
        }
        Integer state = PUSH.get(id);
        if (state == null) {
            return PlatformReply.error(SERVICE_NOT_EXIST);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(map("device_id", id, "service_type", SERVICE_PUSH, "service_value", state, "service_arg", "",
                "expire_time", 0));
        return PlatformReply.list(list, 1);
    }

    private static synchronized PlatformReply servicesApply(PlatformCall call) {
        String id = call.str("device_id");
        if (StubDevices.get(id) == null) {
            return PlatformReply.error(DEVICE_NOT_EXIST);
        }
        if (call.num("service_type") == SERVICE_PUSH) {
            PUSH.put(id, call.num("service_value"));
        }
        return PlatformReply.ok();
    }

    private static synchronized PlatformReply planGet(PlatformCall call) {
        String id = call.str("device_id");
        if (StubDevices.get(id) == null) {
            return PlatformReply.error(DEVICE_NOT_EXIST);
        }
        Integer days = PLAN_DAYS.get(id);
        return PlatformReply.ok(map("total_days", days == null ? 0 : days));
    }

    private static synchronized PlatformReply planSet(PlatformCall call) {
        String id = call.str("device_id");
        if (StubDevices.get(id) == null) {
            return PlatformReply.error(DEVICE_NOT_EXIST);
        }
        PLAN_DAYS.put(id, call.num("total_days"));
        return PlatformReply.ok();
    }

    private static synchronized PlatformReply setLike(PlatformCall call) {
        String id = call.str("device_id");
        if (StubDevices.get(id) == null) {
            return PlatformReply.error(DEVICE_NOT_EXIST);
        }
        if (call.num("is_like") == 1) {
            likes(call.account).add(id);
        } else {
            likes(call.account).remove(id);
        }
        return PlatformReply.ok();
    }

    private static synchronized PlatformReply getLike(PlatformCall call) {
        List<String> ids = new ArrayList<String>(likes(call.account));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String id : page(ids, call)) {
            list.add(map("device_id", id));
        }
        return PlatformReply.list(list, ids.size());
    }

    /** The stand-in holds no firmware but what the devices run, so no known device has an update. */
    private static synchronized PlatformReply romCheck(PlatformCall call) {
        List<String> known = new ArrayList<String>();
        for (String id : strings(call, "device_ids")) {
            if (StubDevices.get(id) != null) {
                known.add(id);
            }
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String id : page(known, call)) {
            String rom = StubDevices.get(id).rom_version;
            list.add(map("device_id", id, "rom_status", 0, "rom_ver", rom, "rom_cur_ver", rom, "down_url", "",
                    "rom_md5", "", "change_log", "", "create_time", 0));
        }
        return PlatformReply.list(list, known.size());
    }

    /** The stand-in holds no client builds, so the newest version is the one the client runs. */
    private static PlatformReply appVersion(PlatformCall call) {
        return PlatformReply.ok(map("soft_ver", call.str("client_file_ext"), "downurl", "", "file_md5", "",
                "update_log", "", "update_time", 0));
    }

    /** The fields of a device that the list and the detail share. */
    private static Map<String, Object> deviceEntry(StubDevice device) {
        String owner = AccountDevices.owner(device.device_id);
        String alias = AccountDevices.alias(device.device_id);
        return map("device_id", device.device_id, "like_name", alias == null ? device.name : alias,
                "sn", device.sn, "device_type", device.device_type, "channel_num", device.channels,
                "location", "", "ipaddr", device.lan_ip, "owner_name", owner == null ? "" : owner,
                "owner_like_name", owner == null ? "" : owner, "online", device.online ? 1 : 0,
                "class_code", ProductType.valueOf(device.product_type).getType(), "sup_netset", netset(device));
    }

    /** 0 when the account added the device, else the code to answer. */
    private static int ownerCheck(String deviceId, String account) {
        if (StubDevices.get(deviceId) == null) {
            return DEVICE_NOT_EXIST;
        }
        return account != null && account.equals(AccountDevices.owner(deviceId)) ? 0 : NOT_OWNER;
    }

    /** Cancels the share with one account, or with every account when user is null; each learns of it. */
    private static void cancelShares(String deviceId, String owner, String user) {
        Set<String> users = shares(deviceId);
        for (String shared : new ArrayList<String>(users)) {
            if (user == null || user.equals(shared)) {
                users.remove(shared);
                MessageCommands.addSystemMsg(shared, deviceId, MessageCommands.SYS_CANCEL_SHARE,
                        AccountDevices.alias(deviceId), owner);
            }
        }
    }

    private static Set<String> shares(String deviceId) {
        Set<String> users = SHARES.get(deviceId);
        if (users == null) {
            users = new LinkedHashSet<String>();
            SHARES.put(deviceId, users);
        }
        return users;
    }

    private static Set<String> likes(String account) {
        if (account == null) {
            return new LinkedHashSet<String>();
        }
        Set<String> ids = LIKES.get(account);
        if (ids == null) {
            ids = new LinkedHashSet<String>();
            LIKES.put(account, ids);
        }
        return ids;
    }

    private static int[] netset(StubDevice device) {
        return device.sup_netset != null ? device.sup_netset : device.lan_ip != null ? LAN_NETSET : new int[0];
    }

    /** A string array of the request body, or an empty list. */
    static List<String> strings(PlatformCall call, String name) {
        List<String> list = new ArrayList<String>();
        JsonElement element = call.body.get(name);
        if (element != null && element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    /** The asked page (from 1) of a list; the whole list when the request names no page size. */
    static <T> List<T> page(List<T> list, PlatformCall call) {
        if (call.pageSize <= 0) {
            return list;
        }
        long from = (long) (Math.max(call.page, 1) - 1) * call.pageSize;
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList((int) from, (int) Math.min(list.size(), from + call.pageSize));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
