package com.velravik.stubs;

import com.google.gson.Gson;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in data: the devices that the platform stand-in and the device-session stand-in share, read from
 * stubs/data/devices.json (path in system property "stub.devices", else that file under the working directory)
 * and kept in memory, so a device that the device side brings online is online for the platform too.
 */
public final class StubDevices {

    /** One device of the data file. */
    public static final class StubDevice {
        public String device_id;
        public String name;
        public int device_type;
        public String product_type;
        public boolean online;
        public String lan_ip;
        /** Network set-up methods (NetworkConfigureMethod numbers); none given: AirLink and AP when it has a LAN address. */
        public int[] sup_netset;
        public String mac;
        public String sn;
        public int channels;
        public String rom_version;
        public String device_password;
        public String parent_id;
        public int battery;
        public int link_quality;
        /** Feature codes, comma-separated ("8195": hub). */
        public String device_feature;
        /** A door lock's state: 401 open, 402 or 403 closed; 0 for other devices. */
        public int lock_state;
        public List<String> sensors = new ArrayList<String>();
        /** Wi-Fi networks in the device's range; it has joined the first. */
        public List<String> wifi_networks = new ArrayList<String>();
        /** Recordings on the device's storage card (device-session stand-in). */
        public List<StubRecord> records;
    }

    /**
     * One recording on a device's storage card: channel, start (ms since the epoch, or when 0, {@code ago} ms before
     * the data is read, so that a device has recent recordings), length (ms), RecordType number.
     */
    public static final class StubRecord {
        public int channel;
        public long start_time;
        public long ago;
        public long length;
        public int record_type;
    }

    private static final class DataFile {
        List<StubDevice> devices;
    }

    private static Map<String, StubDevice> devices;

    private StubDevices() {
    }

    private static Map<String, StubDevice> load() {
        if (devices == null) {
            devices = new LinkedHashMap<String, StubDevice>();
            String path = System.getProperty("stub.devices", "stubs/data/devices.json");
            try (Reader reader = new FileReader(path)) {
                for (StubDevice device : new Gson().fromJson(reader, DataFile.class).devices) {
                    if (device.sensors == null) {
                        device.sensors = new ArrayList<String>();
                    }
                    for (StubRecord r : device.records == null ? new ArrayList<StubRecord>() : device.records) {
                        if (r.start_time == 0) {
                            r.start_time = System.currentTimeMillis() - r.ago;
                        }
                    }
                    devices.put(device.device_id, device);
                }
            } catch (IOException e) {
                throw new IllegalStateException("stand-in device data not readable: " + path, e);
            }
        }
        return devices;
    }

    /** The device with this id, or null when the data file has none. */
    public static synchronized StubDevice get(String deviceId) {
        return deviceId == null ? null : load().get(deviceId);
    }

    public static synchronized List<StubDevice> all() {
        return new ArrayList<StubDevice>(load().values());
    }

    /** The Wi-Fi network the phone is on (the host sets it), or null. */
    public static volatile String phoneNetwork;

    /** The device whose own access point (named "VL-" and its id, open while it waits for set-up) the phone is on, or null. */
    public static synchronized StubDevice apDevice() {
        StubDevice d = phoneNetwork != null && phoneNetwork.startsWith("VL-") ? get(phoneNetwork.substring(3)) : null;
        return d != null && !d.online && d.lan_ip != null ? d : null;
    }

    public static synchronized void setOnline(String deviceId, boolean online) {
        StubDevice device = get(deviceId);
        if (device != null) {
            device.online = online;
        }
    }
}
