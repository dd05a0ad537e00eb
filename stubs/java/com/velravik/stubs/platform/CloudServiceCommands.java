package com.velravik.stubs.platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velravik.stubs.StubDevices;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's cloud-service API (/apiv3/video_cloud_service) and the cloud-record commands of its
 * user API: services, prices and countries from stubs/data/cloudservice.json (path in system property
 * "stub.cloudservice"), currency rates and the cloud records of device channels from the cloud storage stand-in's
 * stubs/data/cloud.json ("stub.cloud"), orders per device channel kept in memory. Billing is not rebuilt: every
 * order is recorded unpaid and never turns paid.
 */
public final class CloudServiceCommands {

    static final int BAD_PARAMETER = 2;
    static final int NOT_ALLOWED = 3003;
    static final int NO_SUCH_ORDER = 4001;
    static final int NO_SUCH_SERVICE = 4002;
    static final int NO_SUCH_COUNTRY = 4003;
    static final int NO_SUCH_CURRENCY = 4004;

    /** An order as the stand-in records it; the fields are those of the DeviceOrderCloudList reply. */
    public static final class Order {
        public String order_id;
        public String device_id;
        public int chan_no;
        public int service_id;
        public String service_name;
        public int time_len;
        public double total_fee;
        public String currency;
        public int payment_methods;
        /** 0 unpaid; the stand-in never sets 1 (paid). */
        public int state;
        public long start_time;
        public long expire_time;
        transient String account;
        transient long createdMs;
    }

    private static final class Data {
        List<JsonObject> services;
        List<JsonObject> countries;
        String current_country;
        /** From cloud.json: units of each currency per unit of the base currency. */
        Map<String, Double> rates;
        /** From cloud.json: the cloud records of device channels, times in seconds. */
        List<JsonObject> records;
    }

    private static Data data;
    /** Newest first. */
    private static final List<Order> ORDERS = new ArrayList<Order>();
    private static int lastOrder;

    private CloudServiceCommands() {
    }

    public static void register(Map<String, PlatformCommand> commands) {
        commands.put("GetCloudServices", call -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (JsonObject service : data().services) {
                list.add(map("service_id", service.get("service_id").getAsInt(),
                        "service_name", service.get("service_name").getAsString()));
            }
            return PlatformReply.list(list, list.size());
        });
        commands.put("GetServicesPriceInfo", call -> {
            JsonObject service = service(call.num("service_id"));
            String currency = currency(call.str("country"));
            if (service == null || call.num("time_len") <= 0) {
                return PlatformReply.error(service == null ? NO_SUCH_SERVICE : BAD_PARAMETER);
            }
            if (currency == null) {
                return PlatformReply.error(NO_SUCH_COUNTRY);
            }
            return price(fee(service, call.num("time_len"), currency), currency);
        });
        commands.put("DeviceRenewCloudServices", call -> {
            Order order = order(call.account, call.str("order_id"));
            String currency = currency(call.str("country"));
            if (order == null || currency == null) {
                return PlatformReply.error(order == null ? NO_SUCH_ORDER : NO_SUCH_COUNTRY);
            }
            return price(fee(service(order.service_id), call.num("time_len"), currency), currency);
        });
        commands.put("DeviceGetUpdateCloudInfo", call -> {
            Order order = order(call.account, call.str("order_id"));
            JsonObject service = service(call.num("service_id"));
            String currency = currency(call.str("country"));
            if (order == null || service == null || currency == null) {
                return PlatformReply.error(order == null ? NO_SUCH_ORDER : service == null ? NO_SUCH_SERVICE : NO_SUCH_COUNTRY);
            }
            return price(upgradeFee(order, service, daysLeft(order), currency), currency);
        });
        commands.put("GetSwapPrice", call -> {
            Double from = data().rates.get(call.str("currency"));
            Double to = data().rates.get(call.str("to_currency"));
            if (from == null || to == null) {
                return PlatformReply.error(NO_SUCH_CURRENCY);
            }
            double money = call.body.has("total_fee") ? call.body.get("total_fee").getAsDouble() : 0;
            return price(round(money / from * to), call.str("to_currency"));
        });
        commands.put("DeviceOrderCloudAdd", CloudServiceCommands::addOrder);
        commands.put("DeviceOrderCloudList", CloudServiceCommands::orderList);
        commands.put("UserDelCloudService", call -> {
            boolean found = false;
            synchronized (ORDERS) {
                for (int i = ORDERS.size() - 1; i >= 0; i--) {
                    Order order = ORDERS.get(i);
                    if (order.account.equals(call.account) && order.device_id.equals(call.str("device_id"))
                            && order.chan_no == call.num("chan_no")) {
                        ORDERS.remove(i);
                        found = true;
                    }
                }
            }
            return found ? PlatformReply.ok() : PlatformReply.error(NO_SUCH_ORDER);
        });
        commands.put("UserRecordList", CloudServiceCommands::recordList);
        commands.put("UserDeviceGetRecordInfo", CloudServiceCommands::playInfo);
        commands.put("GetCountryCodes", call -> {
            List<JsonObject> countries = data().countries;
            int from = Math.max(call.num("start"), 1) - 1;
            int to = (int) Math.min(countries.size(), (long) from + call.num("count"));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = from; i < to; i++) {
                list.add(country(countries.get(i), true));
            }
            return PlatformReply.list(list, countries.size());
        });
        commands.put("GetCurrentCountryCode", call -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (JsonObject country : data().countries) {
                if (country.get("country_code").getAsString().equals(data().current_country)) {
                    list.add(country(country, false));
                }
            }
            return PlatformReply.list(list, list.size());
        });
        PlatformServer.withoutSession("GetCountryCodes", "GetCurrentCountryCode");
    }

    private static synchronized Data data() {
        if (data == null) {
            data = read("stub.cloudservice", "stubs/data/cloudservice.json");
            Data cloud = read("stub.cloud", "stubs/data/cloud.json");
            data.rates = cloud.rates;
            data.records = cloud.records;
        }
        return data;
    }

    private static Data read(String property, String file) {
        String path = System.getProperty(property, file);
        try (Reader reader = new FileReader(path)) {
            return new Gson().fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in cloud-service data not readable: " + path, e);
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static JsonObject service(int serviceId) {
        for (JsonObject service : data().services) {
            if (service.get("service_id").getAsInt() == serviceId) {
                return service;
            }
        }
        return null;
    }

    /** The currency that the country pays in, or null for a country the platform does not serve. */
    private static String currency(String countryCode) {
        for (JsonObject country : data().countries) {
            if (country.get("country_code").getAsString().equals(countryCode)) {
                return country.get("currency").getAsString();
            }
        }
        return null;
    }

    private static Map<String, Object> country(JsonObject country, boolean withCheck) {
        Map<String, Object> map = map("country_code", country.get("country_code").getAsString(),
                "phone_code", country.get("phone_code").getAsString(),
                "phone_code_lan", country.get("phone_code_lan").getAsString());
        if (withCheck) {
            map.put("is_check", country.get("country_code").getAsString().equals(data().current_country) ? 1 : 0);
        }
        return map;
    }

    private static double round(double money) {
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Fee of a service for some days in a currency: the 30-day fee in CNY, pro rata, converted. */
    private static double fee(JsonObject service, int days, String currency) {
        return round(service.get("fee_per_30_days").getAsDouble() * days / 30 / data().rates.get("CNY")
                * data().rates.get(currency));
    }

    /** The days an order has left, a started day counted whole. */
    private static int daysLeft(Order order) {
        return (int) Math.max(0, (order.expire_time - System.currentTimeMillis() / 1000 + 86399) / 86400);
    }

    /** What moving an order to another service costs for some days: the difference of the two fees, at least 0. */
    private static double upgradeFee(Order order, JsonObject service, int days, String currency) {
        return Math.max(0, round(fee(service, days, currency) - fee(service(order.service_id), days, currency)));
    }

    private static PlatformReply price(double totalFee, String currency) {
        return PlatformReply.ok(map("total_fee", totalFee, "currency", currency));
    }

    private static Order order(String account, String orderId) {
        synchronized (ORDERS) {
            for (Order order : ORDERS) {
                if (order.order_id.equals(orderId) && order.account.equals(account)) {
                    return order;
                }
            }
        }
        return null;
    }

    /**
     * Records a new order, unpaid. Without a parent order it starts now; with one of the same service it renews
     * it from its expiry; with one of another service it upgrades it from now for the days given.
     */
    private static PlatformReply addOrder(PlatformCall call) {
        String deviceId = call.str("device_id");
        int channel = call.num("chan_no");
        int days = call.num("time_len");
        StubDevices.StubDevice device = StubDevices.get(deviceId);
        JsonObject service = service(call.num("service_id"));
        String currency = currency(call.str("country"));
        if (device == null || channel < 1 || channel > Math.max(device.channels, 1) || days < 0) {
            return PlatformReply.error(BAD_PARAMETER);
        }
        if (!call.account.equals(AccountDevices.owner(deviceId))) {
            return PlatformReply.error(NOT_ALLOWED);
        }
        if (service == null || currency == null) {
            return PlatformReply.error(service == null ? NO_SUCH_SERVICE : NO_SUCH_COUNTRY);
        }
        String parentId = call.str("p_order_id");
        Order parent = parentId == null || parentId.isEmpty() ? null : order(call.account, parentId);
        if (parentId != null && !parentId.isEmpty() && parent == null) {
            return PlatformReply.error(NO_SUCH_ORDER);
        }
        long now = System.currentTimeMillis();
        Order order = new Order();
        order.device_id = deviceId;
        order.chan_no = channel;
        order.service_id = service.get("service_id").getAsInt();
        order.service_name = service.get("service_name").getAsString();
        order.time_len = days;
        order.currency = currency;
        order.account = call.account;
        order.createdMs = now;
        if (parent != null && parent.service_id == order.service_id) {
            order.start_time = Math.max(parent.expire_time, now / 1000);
            order.total_fee = fee(service, days, currency);
        } else {
            order.start_time = now / 1000;
            // an upgrade costs what DeviceGetUpdateCloudInfo quoted for the parent's days left
            order.total_fee = parent == null ? fee(service, days, currency) : upgradeFee(parent, service, daysLeft(parent), currency);
        }
        order.expire_time = order.start_time + days * 86400L;
        synchronized (ORDERS) {
            order.order_id = String.format("CS%08d", ++lastOrder);
            ORDERS.add(0, order);
        }
        return PlatformReply.ok(map("partner", "velravik-stub", "order_id", order.order_id,
                "subject", order.service_name, "seller_id", "velravik-stub", "total_fee", order.total_fee,
                "details", order.service_name + ", " + days + " days, " + deviceId + " channel " + channel,
                "it_b_pay", "30m", "show_url", "", "notify_url", "", "exter_token", ""));
    }

    /**
     * The account's orders, newest first: of the channels given (all when none are), made between start_time and
     * end_time in milliseconds (no bound when both are 0), one page.
     */
    private static PlatformReply orderList(PlatformCall call) {
        JsonArray channels = call.body.has("device_inf") && call.body.get("device_inf").isJsonArray()
                ? call.body.getAsJsonArray("device_inf") : new JsonArray();
        long start = call.body.has("start_time") ? call.body.get("start_time").getAsLong() : 0;
        long end = call.body.has("end_time") ? call.body.get("end_time").getAsLong() : 0;
        List<Order> found = new ArrayList<Order>();
        synchronized (ORDERS) {
            for (Order order : ORDERS) {
                if (order.account.equals(call.account) && inChannels(order, channels)
                        && (start == 0 && end == 0 || order.createdMs >= start && order.createdMs <= end)) {
                    found.add(order);
                }
            }
        }
        return PlatformReply.list(page(found, call), found.size());
    }

    private static boolean inChannels(Order order, JsonArray channels) {
        for (JsonElement element : channels) {
            JsonObject channel = element.getAsJsonObject();
            if (channel.get("device_id").getAsString().equals(order.device_id)
                    && channel.get("chan_no").getAsInt() == order.chan_no) {
                return true;
            }
        }
        return channels.size() == 0;
    }

    private static <T> List<T> page(List<T> all, PlatformCall call) {
        int size = call.pageSize > 0 ? call.pageSize : all.size();
        int from = (int) Math.min(all.size(), (long) (Math.max(call.page, 1) - 1) * size);
        return new ArrayList<T>(all.subList(from, (int) Math.min(all.size(), (long) from + size)));
    }

    /**
     * The records of the call's device channel, oldest first, as {start ms, length ms, index in the data}; null when
     * the device is not the account's.
     */
    private static List<long[]> records(PlatformCall call) {
        String deviceId = call.str("device_id");
        if (!call.account.equals(AccountDevices.owner(deviceId))) {
            return null;
        }
        List<long[]> records = new ArrayList<long[]>();
        List<JsonObject> all = data().records;
        for (int i = 0; i < all.size(); i++) {
            JsonObject record = all.get(i);
            if (record.get("device_id").getAsString().equals(deviceId) && record.get("chan_no").getAsInt() == call.num("chan_no")) {
                records.add(new long[] {record.get("start_time").getAsLong() * 1000, record.get("time_len").getAsLong() * 1000, i});
            }
        }
        records.sort((a, b) -> Long.compare(a[0], b[0]));
        return records;
    }

    /** The channel's cloud records that start at start_time (milliseconds) or later, one page. */
    private static PlatformReply recordList(PlatformCall call) {
        List<long[]> records = records(call);
        if (records == null) {
            return PlatformReply.error(NOT_ALLOWED);
        }
        long time = call.body.has("start_time") ? call.body.get("start_time").getAsLong() : 0;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (long[] record : records) {
            if (record[0] >= time) {
                list.add(map("device_id", call.str("device_id"), "chan_no", call.num("chan_no"), "start_time", record[0],
                        "time_len", record[1], "record_type", data().records.get((int) record[2]).get("record_type")));
            }
        }
        return PlatformReply.list(page(list, call), list.size());
    }

    /** Where to play the record that holds cur_time (milliseconds), from that offset; an empty list when none does. */
    private static PlatformReply playInfo(PlatformCall call) {
        List<long[]> records = records(call);
        if (records == null) {
            return PlatformReply.error(NOT_ALLOWED);
        }
        long time = call.body.has("cur_time") ? call.body.get("cur_time").getAsLong() : 0;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (long[] record : records) {
            if (record[0] <= time && time < record[0] + record[1]) {
                JsonObject data = data().records.get((int) record[2]);
                list.add(map("save_site", data.get("save_site"), "save_path", data.get("save_path"),
                        "pos_offset", time - record[0], "record_version", data.get("record_version"),
                        "audio_type", data.get("audio_type"), "video_type", data.get("video_type"),
                        "bucket", data.get("bucket"), "secret_id", data.get("secret_id"), "secret_key", data.get("secret_key")));
            }
        }
        return PlatformReply.list(list, list.size());
    }
}
