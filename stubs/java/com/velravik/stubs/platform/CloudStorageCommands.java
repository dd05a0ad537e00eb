/*
 * Runs each registered command under one lock on this class, so no two calls touch the shared
 * state at once. That state is the per-account maps (each created empty on first use), the one id
 * counter used by drive entries, orders and held services, and the data file (loaded on first
 * need). All of it lives only in the process.
 */
package com.velravik.stubs.platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velravik.stubs.StubDevices;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Stand-in for the platform's cloud storage API (path /apiv3/dana_cloud_service, VelravikCloud's commands): a
 * cloud drive per account (a folder tree in memory), the service catalog, prices and currency swap from
 * stubs/data/cloud.json (path in system property "stub.cloud"), orders (recorded unpaid; billing never confirms a
 * payment), the free package (granted once per device), the services an account holds, and the cloud records of
 * device channels from the data file.
 */
public final class CloudStorageCommands {

    /** No such object, directory, order, service, package or device (of this account). */
    static final int ERR_NOT_FOUND = 2002;
    /** A name that the directory already has, or a free package that was already granted. */
    static final int ERR_EXISTS = 2003;
    /** The payment of an order is not confirmed (billing always answers unpaid). */
    static final int ERR_NOT_PAID = 2004;
    /** A request that misses a value it needs. */
    static final int ERR_PARAM = 2005;
    /** GetFreeService: no package left to take (the client counts it as success). */
    static final int NO_FREE_SERVICE = 2020;

    private static final String ROOT = "0";
    private static final int TYPE_DIR = 1;
    private static final int SERVICE_TYPE_ALL = 100;
    private static final long DAY = 24 * 3600;
    /** Where record queries of every device go (GetDeviceServers), the same endpoint as the SDK's default. */
    private static final String RECORD_SERVER = "203.0.113.10";
    private static final int RECORD_PORT = 8081;
    private static final String RECORD_PATH = "/apiv3/dana_cloud_service";

    /** The data file's shape. */
    private static final class Data {
        List<Service> services;
        List<Service> free_package;
        Map<String, Double> rates;
        List<Record> records;
    }

    private static final class Service {
        int service_id;
        String service_name;
        int service_type;
        int service_state;
        String desc;
        double price;
        int space_size;
        int time_len;
        int num;
    }

    private static final class Record {
        String device_id;
        int chan_no;
        long start_time;
        int time_len;
        int record_type;
        int save_site;
        String bucket;
        String save_path;
        String record_version;
        int audio_type;
        int video_type;
        String secret_id;
        String secret_key;
    }

    /** One cloud-drive entry. */
    private static final class Obj {
        String id;
        String name;
        String dir;
        int type;
        double size;
        String flag;
        long createTime;
        long seq;
        String cloudName;
        String siteUrl;
        String sitePath;
    }

    private static final class Order {
        String orderId;
        Service service;
        int spaceSize;
        int timeLen;
        int num;
        String country;
        String currency;
        double totalFee;
        long createTime;
    }

    /** A service that an account holds, bound to a device channel or not. */
    private static final class CloudInfo {
        String id;
        Service service;
        String orderId;
        String deviceId;
        int channel;
        String country;
        long startTime;
        long expireTime;
    }

    private static Data data;
    private static long nextId = 1;
    private static final Map<String, Map<String, Obj>> OBJECTS = new LinkedHashMap<String, Map<String, Obj>>();
    private static final Map<String, List<Order>> ORDERS = new LinkedHashMap<String, List<Order>>();
    private static final Map<String, List<CloudInfo>> CLOUD_INFOS = new LinkedHashMap<String, List<CloudInfo>>();
    /** Devices whose free package was taken (once per device, whichever account took it). */
    private static final List<String> FREE_GRANTED = new ArrayList<String>();

    private CloudStorageCommands() {
    }

    public static void register(Map<String, PlatformCommand> commands) {
        commands.put("GetObjectsList", guarded(CloudStorageCommands::objectsList));
        commands.put("ObjectAdd", guarded(CloudStorageCommands::objectAdd));
        commands.put("ObjectModify", guarded(CloudStorageCommands::objectModify));
        commands.put("ObjectDel", guarded(CloudStorageCommands::objectDel));
        commands.put("GetUploadObjectInfo", guarded(CloudStorageCommands::uploadInfo));
        commands.put("GetDownLoadObjectInfo", guarded(CloudStorageCommands::downloadInfo));
        commands.put("GetDanaServiceList", guarded(CloudStorageCommands::serviceList));
        commands.put("GetUserServicesPriceInfo", guarded(CloudStorageCommands::servicePrice));
        commands.put("SwapUserServicesPrice", guarded(CloudStorageCommands::swapPrice));
        commands.put("UserOrderCloudAdd", guarded(CloudStorageCommands::orderAdd));
        commands.put("UserGetUpdateCloudInfo", guarded(CloudStorageCommands::orderUpdatePrice));
        commands.put("UserOrderCloudCheck", guarded(CloudStorageCommands::orderCheck));
        commands.put("UserOrderCloudList", guarded(CloudStorageCommands::orderList));
        commands.put("GetFreeService", guarded(CloudStorageCommands::freeServiceGet));
        commands.put("SetFreeService", guarded(CloudStorageCommands::freeServiceSet));
        commands.put("UserCloudInfo", guarded(CloudStorageCommands::userCloudInfo));
        commands.put("BindServiceToDevice", guarded(CloudStorageCommands::bindService));
        commands.put("GetStatisticalCloudInfo", guarded(CloudStorageCommands::statistics));
        commands.put("DeviceGetCloudState2", guarded(CloudStorageCommands::cloudState));
        commands.put("GetDeviceServers", guarded(CloudStorageCommands::deviceServers));
        commands.put("UserDeviceRecordList", guarded(CloudStorageCommands::recordList));
        commands.put("UserDeviceRecordInfo", guarded(CloudStorageCommands::recordPlayInfo));
    }

    /** Every command here needs a session (the server checks it) and works on the account's state, one call at a time. */
    private static PlatformCommand guarded(final PlatformCommand command) {
        return call -> {
            synchronized (CloudStorageCommands.class) {
                return command.handle(call);
            }
        };
    }

    // ---------------------------------------------------------------- cloud drive

    private static PlatformReply objectsList(PlatformCall call) {
        String dir = dirOf(call.str("dir_id"));
        int types = call.num("types");
        int orderBy = call.num("order_by");
        String key = call.str("key_word");
        List<Obj> found = new ArrayList<Obj>();
        for (Obj o : objects(call.account).values()) {
            boolean typeOk = types == 0 || (types == 2) == (o.type == TYPE_DIR);
            boolean keyOk = key == null || key.isEmpty() || o.name.toLowerCase().contains(key.toLowerCase());
            if (o.dir.equals(dir) && typeOk && keyOk) {
                found.add(o);
            }
        }
        if (orderBy == 1 || orderBy == 2) {
            Collections.sort(found, new Comparator<Obj>() {
                @Override
                public int compare(Obj a, Obj b) {
                    int c = a.createTime != b.createTime ? Long.compare(a.createTime, b.createTime) : Long.compare(a.seq, b.seq);
                    return orderBy == 1 ? -c : c;
                }
            });
        }
        List<Object> items = new ArrayList<Object>();
        for (Obj o : page(found, call)) {
            items.add(map("id", o.id, "object_name", o.name, "pre_dir_id", o.dir, "object_size", o.size,
                    "object_type", o.type, "flag", o.flag, "create_time", o.createTime, "cloud_object_name", o.cloudName));
        }
        return PlatformReply.list(items, found.size());
    }

    private static PlatformReply objectAdd(PlatformCall call) {
        Map<String, Obj> objects = objects(call.account);
        String name = call.str("object_name");
        String dir = dirOf(call.str("pre_dir_id"));
        int type = call.num("object_type");
        if (name == null || name.isEmpty()) {
            return PlatformReply.error(ERR_PARAM);
        }
        if (!isDir(objects, dir)) {
            return PlatformReply.error(ERR_NOT_FOUND);
        }
        if (nameTaken(objects, dir, name, null)) {
            return PlatformReply.error(ERR_EXISTS);
        }
        Obj o = new Obj();
        o.id = String.valueOf(nextId);
        o.seq = nextId++;
        o.name = name;
        o.dir = dir;
        o.type = type;
        o.size = call.body.has("object_size") ? call.body.get("object_size").getAsDouble() : 0;
        o.flag = call.str("flag");
        o.createTime = now();
        o.cloudName = call.str("cloud_object_name");
        o.siteUrl = call.str("site_url");
        o.sitePath = call.str("site_path");
        objects.put(o.id, o);
        return PlatformReply.list(Collections.singletonList(map("object_id", o.id)), 1);
    }

    /** Renames and/or moves each entry; an empty new name or directory keeps the old one. */
    private static PlatformReply objectModify(PlatformCall call) {
        Map<String, Obj> objects = objects(call.account);
        List<Object> items = new ArrayList<Object>();
        for (JsonObject info : array(call, "object_infos")) {
            String id = str(info, "object_id");
            String newName = str(info, "object_newname");
            String newDir = str(info, "pre_newdir_id");
            Obj o = id == null ? null : objects.get(id);
            boolean ok = false;
            if (o != null) {
                String name = newName == null || newName.isEmpty() ? o.name : newName;
                String dir = newDir == null || newDir.isEmpty() ? o.dir : dirOf(newDir);
                ok = isDir(objects, dir) && !inTree(objects, dir, o.id) && !nameTaken(objects, dir, name, o.id);
                if (ok) {
                    o.name = name;
                    o.dir = dir;
                }
            }
            items.add(map("object_id", id, "state", ok ? 0 : 1));
        }
        return PlatformReply.list(items, items.size());
    }

    /** Deletes each entry with everything under it; fails only when none of the ids is known. */
    private static PlatformReply objectDel(PlatformCall call) {
        Map<String, Obj> objects = objects(call.account);
        boolean any = false;
        for (JsonObject info : array(call, "object_infos")) {
            String id = str(info, "object_id");
            if (id != null && objects.containsKey(id)) {
                any = true;
                List<String> doomed = new ArrayList<String>();
                for (Obj o : objects.values()) {
                    if (inTree(objects, o.id, id)) {
                        doomed.add(o.id);
                    }
                }
                objects.keySet().removeAll(doomed);
            }
        }
        return any ? PlatformReply.ok() : PlatformReply.error(ERR_NOT_FOUND);
    }

    /** Names a new cloud object for each file to upload, and where to put it. */
    private static PlatformReply uploadInfo(PlatformCall call) {
        List<Object> items = new ArrayList<Object>();
        for (JsonObject info : array(call, "object_infos")) {
            String name = str(info, "object_name");
            int dot = name == null ? -1 : name.lastIndexOf('.');
            String cloudName = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : name.substring(dot));
            items.add(map("object_name", name, "cloud_object_name", cloudName,
                    "site_path", "/down1/" + call.account + "/" + cloudName, "site_url", siteUrl()));
        }
        return PlatformReply.list(items, items.size());
    }

    /** Where the account's files lie, as ObjectAdd recorded them; unknown ids are left out. */
    private static PlatformReply downloadInfo(PlatformCall call) {
        Map<String, Obj> objects = objects(call.account);
        List<Object> items = new ArrayList<Object>();
        for (JsonObject info : array(call, "object_infos")) {
            Obj o = objects.get(str(info, "object_id"));
            if (o != null && o.type != TYPE_DIR) {
                items.add(map("object_id", o.id, "site_path", o.sitePath, "site_url", o.siteUrl,
                        "cloud_object_name", o.cloudName));
            }
        }
        return PlatformReply.list(items, items.size());
    }

    // ---------------------------------------------------------------- services, prices, orders

    private static PlatformReply serviceList(PlatformCall call) {
        int type = call.num("service_type");
        List<Object> items = new ArrayList<Object>();
        for (Service s : data().services) {
            if (type == SERVICE_TYPE_ALL || s.service_type == type) {
                items.add(map("service_id", s.service_id, "service_type", s.service_type,
                        "service_state", s.service_state, "service_name", s.service_name, "desc", s.desc));
            }
        }
        return PlatformReply.list(items, items.size());
    }

    private static PlatformReply servicePrice(PlatformCall call) {
        Service s = service(call.num("service_id"));
        if (s == null) {
            return PlatformReply.error(ERR_NOT_FOUND);
        }
        String currency = currencyOf(call.str("country"));
        return PlatformReply.ok(map("total_fee", price(s, call, currency), "currency", currency));
    }

    private static PlatformReply swapPrice(PlatformCall call) {
        Double from = data().rates.get(call.str("currency"));
        Double to = data().rates.get(call.str("to_currency"));
        if (from == null || to == null) {
            return PlatformReply.error(ERR_PARAM);
        }
        double fee = call.body.get("total_fee").getAsDouble() * to / from;
        return PlatformReply.ok(map("total_fee", cents(fee), "currency", call.str("to_currency")));
    }

    /** Records the order, unpaid, and answers what the payment step needs. */
    private static PlatformReply orderAdd(PlatformCall call) {
        Service s = service(call.num("service_id"));
        if (s == null) {
            return PlatformReply.error(ERR_NOT_FOUND);
        }
        Order order = new Order();
        order.orderId = "VO" + (nextId++);
        order.service = s;
        order.spaceSize = call.num("space_size");
        order.timeLen = call.num("time_len");
        order.num = call.num("num");
        order.country = call.str("country");
        order.currency = currencyOf(order.country);
        order.totalFee = price(s, call, order.currency);
        order.createTime = now();
        orders(call.account).add(order);
        return PlatformReply.ok(map("order_id", order.orderId, "partner", "velravik-stub", "seller_id", "velravik-stub",
                "subject", s.service_name, "details", s.desc, "total_fee", order.totalFee, "notify_url", "",
                "it_b_pay", "30m", "show_url", "", "exter_token", UUID.randomUUID().toString()));
    }

    /** The price of changing one of the account's orders to the given service. */
    private static PlatformReply orderUpdatePrice(PlatformCall call) {
        Service s = service(call.num("service_id"));
        if (s == null || order(call.account, call.str("order_id")) == null) {
            return PlatformReply.error(ERR_NOT_FOUND);
        }
        String currency = currencyOf(call.str("country"));
        return PlatformReply.ok(map("total_fee", price(s, call, currency), "currency", currency));
    }

    /** Billing stand-in: no payment is ever confirmed, so a known order stays unpaid. */
    private static PlatformReply orderCheck(PlatformCall call) {
        return order(call.account, call.str("out_trade_no")) == null
                ? PlatformReply.error(ERR_NOT_FOUND) : PlatformReply.error(ERR_NOT_PAID);
    }

    /** The account's orders made between start_time and end_time (seconds, inclusive), newest first. */
    private static PlatformReply orderList(PlatformCall call) {
        long start = call.num("start_time");
        long end = call.num("end_time");
        List<Order> found = new ArrayList<Order>();
        for (Order o : orders(call.account)) {
            if (o.createTime >= start && o.createTime <= end) {
                found.add(0, o);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (Order o : page(found, call)) {
            items.add(map("order_id", o.orderId, "state", 0, "total_fee", o.totalFee, "country", o.country,
                    "currency", o.currency, "service_id", o.service.service_id, "sevice_type", o.service.service_type,
                    "sevice_state", o.service.service_state, "num", o.num, "service_name", o.service.service_name,
                    "space_size", o.spaceSize, "time_len", o.timeLen, "create_time", o.createTime));
        }
        return PlatformReply.list(items, found.size());
    }

    // ---------------------------------------------------------------- free package, services held

    /** One package per device of the account that has not had its free package yet. */
    private static PlatformReply freeServiceGet(PlatformCall call) {
        List<Object> items = new ArrayList<Object>();
        for (String deviceId : AccountDevices.deviceIds(call.account)) {
            int packageId = packageId(deviceId);
            if (packageId > 0 && !FREE_GRANTED.contains(deviceId)) {
                JsonArray param = new JsonArray();
                for (Service free : data().free_package) {
                    Service s = service(free.service_id);
                    param.add(new Gson().toJsonTree(map("service_id", s.service_id, "service_name", s.service_name,
                            "service_type", s.service_type, "service_state", s.service_state,
                            "space_size", free.space_size, "time_len", free.time_len, "num", free.num)));
                }
                items.add(map("package_id", packageId, "expire_time", now() + 30 * DAY, "package_param", param.toString()));
            }
        }
        return items.isEmpty() ? PlatformReply.error(NO_FREE_SERVICE) : PlatformReply.list(items, items.size());
    }

    /** Grants a device's free package once: its services, bound to channel 1 of that device. */
    private static PlatformReply freeServiceSet(PlatformCall call) {
        String deviceId = null;
        for (String id : AccountDevices.deviceIds(call.account)) {
            if (packageId(id) == call.num("package_id")) {
                deviceId = id;
            }
        }
        if (deviceId == null) {
            return PlatformReply.error(ERR_NOT_FOUND);
        }
        if (FREE_GRANTED.contains(deviceId)) {
            return PlatformReply.error(ERR_EXISTS);
        }
        FREE_GRANTED.add(deviceId);
        for (Service free : data().free_package) {
            CloudInfo info = new CloudInfo();
            info.id = "CI" + (nextId++);
            info.service = service(free.service_id);
            info.deviceId = deviceId;
            info.channel = 1;
            info.country = "EN";
            info.startTime = now();
            info.expireTime = info.startTime + Math.max(1, free.time_len) * 30 * DAY;
            cloudInfos(call.account).add(info);
        }
        return PlatformReply.ok();
    }

    /** The services the account holds, of one type (100: all), for the given device channels (none: all). */
    private static PlatformReply userCloudInfo(PlatformCall call) {
        int type = call.num("service_type");
        List<JsonObject> channels = array(call, "device_info");
        List<Object> items = new ArrayList<Object>();
        for (CloudInfo c : cloudInfos(call.account)) {
            boolean channelOk = channels.isEmpty();
            for (JsonObject ch : channels) {
                channelOk |= Objects.equals(str(ch, "device_id"), c.deviceId) && ch.get("chan_no").getAsInt() == c.channel;
            }
            if ((type == SERVICE_TYPE_ALL || c.service.service_type == type) && channelOk) {
                items.add(map("id", c.id, "cloud_id", c.id, "order_id", c.orderId, "service_id", c.service.service_id,
                        "service_type", c.service.service_type, "service_state", c.service.service_state,
                        "service_name", c.service.service_name, "desc", c.service.desc, "space_size", 0,
                        "used_space_size", 0, "time_len", (c.expireTime - c.startTime) / DAY, "device_id", c.deviceId,
                        "chan_no", c.channel, "b_used", c.deviceId == null ? 0 : 1, "country", c.country,
                        "start_time", c.startTime, "expire_time", c.expireTime, "site_path", "", "site_url", siteUrl()));
            }
        }
        return PlatformReply.list(items, items.size());
    }

    /** action 1 binds one of the account's services to a device channel of the account, 2 releases it. */
    private static PlatformReply bindService(PlatformCall call) {
        CloudInfo info = null;
        for (CloudInfo c : cloudInfos(call.account)) {
            if (c.id.equals(call.str("id"))) {
                info = c;
            }
        }
        String deviceId = call.str("device_id");
        if (info == null || !call.account.equals(AccountDevices.owner(deviceId))) {
            return PlatformReply.error(ERR_NOT_FOUND);
        }
        int action = call.num("action");
        if (action == 1) {
            info.deviceId = deviceId;
            info.channel = call.num("chan_no");
        } else if (action == 2) {
            info.deviceId = null;
            info.channel = 0;
        } else {
            return PlatformReply.error(ERR_PARAM);
        }
        return PlatformReply.ok();
    }

    /** Per service type the account holds: total and used channels, state, longest time; cloud drive space in GB. */
    private static PlatformReply statistics(PlatformCall call) {
        int type = call.num("service_type");
        Map<Integer, Map<String, Object>> byType = new LinkedHashMap<Integer, Map<String, Object>>();
        for (CloudInfo c : cloudInfos(call.account)) {
            int t = c.service.service_type;
            if (type != SERVICE_TYPE_ALL && t != type) {
                continue;
            }
            Map<String, Object> s = byType.get(t);
            if (s == null) {
                double used = 0;
                for (Obj o : objects(call.account).values()) {
                    used += o.size;
                }
                s = map("service_type", t, "state", 1, "space_size", 0, "used_space_size",
                        t == 0 ? used / (1024.0 * 1024 * 1024) : 0, "num", 0, "used_num", 0, "time_len", 0);
                byType.put(t, s);
            }
            s.put("num", (Integer) s.get("num") + 1);
            s.put("used_num", (Integer) s.get("used_num") + (c.deviceId == null ? 0 : 1));
            s.put("time_len", Math.max((Integer) s.get("time_len"), (int) ((c.expireTime - c.startTime) / DAY)));
            if (c.expireTime > now()) {
                s.put("state", 0);
            }
        }
        return PlatformReply.list(new ArrayList<Object>(byType.values()), byType.size());
    }

    /** 1 when a running service of the account serves the channel, 2 when only expired ones do, else 0. */
    private static PlatformReply cloudState(PlatformCall call) {
        List<Object> items = new ArrayList<Object>();
        for (JsonObject ch : array(call, "device_inf")) {
            String deviceId = str(ch, "device_id");
            int channel = ch.get("chan_no").getAsInt();
            int state = 0;
            for (CloudInfo c : cloudInfos(call.account)) {
                if (deviceId != null && deviceId.equals(c.deviceId) && c.channel == channel) {
                    state = c.expireTime > now() || state == 1 ? 1 : 2;
                }
            }
            items.add(map("device_id", deviceId, "chan_no", channel, "state", state));
        }
        return PlatformReply.list(items, items.size());
    }

    private static PlatformReply deviceServers(PlatformCall call) {
        List<Object> items = new ArrayList<Object>();
        for (JsonElement id : call.body.has("device_ids") ? call.body.getAsJsonArray("device_ids") : new JsonArray()) {
            if (StubDevices.get(id.getAsString()) != null) {
                items.add(map("device_id", id.getAsString(), "server", RECORD_SERVER, "port", RECORD_PORT,
                        "path", RECORD_PATH));
            }
        }
        return PlatformReply.list(items, items.size());
    }

    // ---------------------------------------------------------------- cloud records

    /** Records of one channel of the account's device that end after data_time (seconds), oldest first. */
    private static PlatformReply recordList(PlatformCall call) {
        List<Record> found = records(call);
        if (found == null) {
            return PlatformReply.error(ERR_NOT_FOUND);
        }
        long time = call.body.has("data_time") ? call.body.get("data_time").getAsLong() : 0;
        List<Record> after = new ArrayList<Record>();
        for (Record r : found) {
            if (r.start_time + r.time_len > time) {
                after.add(r);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (Record r : page(after, call)) {
            items.add(map("device_id", r.device_id, "chan_no", r.chan_no, "start_time", r.start_time,
                    "time_len", r.time_len, "record_type", r.record_type));
        }
        return PlatformReply.list(items, after.size());
    }

    /** The record that holds cur_time (seconds) with the offset into it, else the next one from its start. */
    private static PlatformReply recordPlayInfo(PlatformCall call) {
        List<Record> found = records(call);
        if (found == null) {
            return PlatformReply.error(ERR_NOT_FOUND);
        }
        long time = call.body.has("cur_time") ? call.body.get("cur_time").getAsLong() : 0;
        for (Record r : found) {
            if (r.start_time + r.time_len > time) {
                long offset = Math.max(0, time - r.start_time);
                return PlatformReply.list(Collections.singletonList(map("save_site", r.save_site, "save_path", r.save_path,
                        "record_version", r.record_version, "start_time", r.start_time, "time_len", r.time_len,
                        "secret_id", r.secret_id, "secret_key", r.secret_key, "bucket", r.bucket, "pos_offset", offset,
                        "audio_type", r.audio_type, "video_type", r.video_type)), 1);
            }
        }
        return PlatformReply.list(new ArrayList<Object>(), 0);
    }

    /** The data file's records of the call's device channel by start time, or null when the device is not the account's. */
    private static List<Record> records(PlatformCall call) {
        String deviceId = call.str("device_id");
        if (!call.account.equals(AccountDevices.owner(deviceId))) {
            return null;
        }
        List<Record> found = new ArrayList<Record>();
        for (Record r : data().records) {
            if (r.device_id.equals(deviceId) && r.chan_no == call.num("chan_no")) {
                found.add(r);
            }
        }
        Collections.sort(found, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                return Long.compare(a.start_time, b.start_time);
            }
        });
        return found;
    }

    // ---------------------------------------------------------------- helpers

    private static Data data() {
        if (data == null) {
            String path = System.getProperty("stub.cloud", "stubs/data/cloud.json");
            try (Reader reader = new FileReader(path)) {
                data = new Gson().fromJson(reader, Data.class);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in cloud data not readable: " + path, e);
            }
        }
        return data;
    }

    private static Service service(int serviceId) {
        for (Service s : data().services) {
            if (s.service_id == serviceId) {
                return s;
            }
        }
        return null;
    }

    /** Unit price (USD per month and channel; the cloud drive also per GB) times months, channels, GB; in the currency. */
    private static double price(Service s, PlatformCall call, String currency) {
        double fee = s.price * Math.max(1, call.num("time_len")) * Math.max(1, call.num("num"));
        if (s.service_type == 0) {
            fee *= Math.max(1, call.num("space_size"));
        }
        return cents(fee * data().rates.get(currency) / data().rates.get("USD"));
    }

    private static double cents(double fee) {
        return Math.round(fee * 100) / 100.0;
    }

    private static String currencyOf(String country) {
        return "CN".equals(country) ? "CNY" : "USD";
    }

    /** A device's free package id: its place in the data file, from 1; 0 for an unknown device. */
    private static int packageId(String deviceId) {
        List<StubDevices.StubDevice> all = StubDevices.all();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).device_id.equals(deviceId)) {
                return i + 1;
            }
        }
        return 0;
    }

    private static String siteUrl() {
        return "https://" + RECORD_SERVER + ":" + RECORD_PORT;
    }

    private static Map<String, Obj> objects(String account) {
        Map<String, Obj> objects = OBJECTS.get(account);
        if (objects == null) {
            objects = new LinkedHashMap<String, Obj>();
            OBJECTS.put(account, objects);
        }
        return objects;
    }

    private static List<Order> orders(String account) {
        List<Order> orders = ORDERS.get(account);
        if (orders == null) {
            orders = new ArrayList<Order>();
            ORDERS.put(account, orders);
        }
        return orders;
    }

    private static Order order(String account, String orderId) {
        for (Order o : orders(account)) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    private static List<CloudInfo> cloudInfos(String account) {
        List<CloudInfo> infos = CLOUD_INFOS.get(account);
        if (infos == null) {
            infos = new ArrayList<CloudInfo>();
            CLOUD_INFOS.put(account, infos);
        }
        return infos;
    }

    private static String dirOf(String dirId) {
        return dirId == null || dirId.isEmpty() ? ROOT : dirId;
    }

    private static boolean isDir(Map<String, Obj> objects, String dir) {
        Obj o = objects.get(dir);
        return ROOT.equals(dir) || (o != null && o.type == TYPE_DIR);
    }

    /** Whether the entry "id" is "top" or lies somewhere under it. */
    private static boolean inTree(Map<String, Obj> objects, String id, String top) {
        for (String at = id; at != null && !ROOT.equals(at); at = objects.containsKey(at) ? objects.get(at).dir : null) {
            if (at.equals(top)) {
                return true;
            }
        }
        return false;
    }

    private static boolean nameTaken(Map<String, Obj> objects, String dir, String name, String exceptId) {
        for (Obj o : objects.values()) {
            if (o.dir.equals(dir) && o.name.equals(name) && !o.id.equals(exceptId)) {
                return true;
            }
        }
        return false;
    }

    /** One page (page from 1) of the list; no paging when page or page_size is below 1. */
    private static <T> List<T> page(List<T> list, PlatformCall call) {
        if (call.page < 1 || call.pageSize < 1) {
            return list;
        }
        int from = Math.min(list.size(), (call.page - 1) * call.pageSize);
        return list.subList(from, Math.min(list.size(), from + call.pageSize));
    }

    private static List<JsonObject> array(PlatformCall call, String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (call.body.has(name) && call.body.get(name).isJsonArray()) {
            for (JsonElement e : call.body.getAsJsonArray(name)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
