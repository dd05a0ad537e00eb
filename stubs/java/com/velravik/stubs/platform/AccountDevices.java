package com.velravik.stubs.platform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform servers: which account added which device, under which alias (kept in memory).
 */
public final class AccountDevices {

    /** device id -> owner account. */
    private static final Map<String, String> OWNERS = new LinkedHashMap<String, String>();
    /** device id -> alias that its owner gave. */
    private static final Map<String, String> ALIASES = new LinkedHashMap<String, String>();

    private AccountDevices() {
    }

    public static synchronized void add(String account, String deviceId, String alias) {
        OWNERS.put(deviceId, account);
        ALIASES.put(deviceId, alias);
    }

    public static synchronized void remove(String deviceId) {
        OWNERS.remove(deviceId);
        ALIASES.remove(deviceId);
    }

    /** The account that added the device, or null. */
    public static synchronized String owner(String deviceId) {
        return OWNERS.get(deviceId);
    }

    public static synchronized String alias(String deviceId) {
        return ALIASES.get(deviceId);
    }

    public static synchronized void setAlias(String deviceId, String alias) {
        if (OWNERS.containsKey(deviceId)) {
            ALIASES.put(deviceId, alias);
        }
    }

    /** The ids of the devices that this account added, in the order added. */
    public static synchronized List<String> deviceIds(String account) {
        List<String> ids = new ArrayList<String>();
        for (Map.Entry<String, String> entry : OWNERS.entrySet()) {
            if (entry.getValue().equals(account)) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }
}
