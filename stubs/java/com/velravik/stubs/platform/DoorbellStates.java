package com.velravik.stubs.platform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform servers: what was done with each doorbell call (ReportDoorBellState: refuse 0,
 * unlock 1, ignore 2), kept in memory, for the doorbell state (visitor) list and the statistics.
 */
public final class DoorbellStates {

    /** One doorbell call and the last action reported for it. */
    public static final class Record {
        public final int reportId;
        public final String pushId;
        /** The doorbell that rang, or null when no ring was told for this push id. */
        public final String deviceId;
        public final String account;
        public final int state;
        /** Seconds since the epoch. */
        public final long time;

        Record(int reportId, String pushId, String deviceId, String account, int state, long time) {
            this.reportId = reportId;
            this.pushId = pushId;
            this.deviceId = deviceId;
            this.account = account;
            this.state = state;
            this.time = time;
        }
    }

    /** push id -> doorbell that rang. */
    private static final Map<String, String> RINGS = new LinkedHashMap<String, String>();
    /** push id -> last reported action. */
    private static final Map<String, Record> RECORDS = new LinkedHashMap<String, Record>();
    private static int lastReportId;

    private DoorbellStates() {
    }

    /** Tells the store that this doorbell rang with this push id (whoever sends the doorbell's push calls it). */
    public static synchronized void ring(String pushId, String deviceId) {
        RINGS.put(pushId, deviceId);
    }

    /** Records an action for a call; a later report for the same push id replaces the earlier one. */
    public static synchronized Record report(String account, String pushId, int state) {
        RECORDS.remove(pushId);
        Record record = new Record(++lastReportId, pushId, RINGS.get(pushId), account, state,
                System.currentTimeMillis() / 1000);
        RECORDS.put(pushId, record);
        return record;
    }

    /** The last action reported for this push id, or null. */
    public static synchronized Record get(String pushId) {
        return RECORDS.get(pushId);
    }

    /** The recorded calls of these doorbells, newest first. */
    public static synchronized List<Record> forDevices(List<String> deviceIds) {
        List<Record> list = new ArrayList<Record>();
        for (Record record : RECORDS.values()) {
            if (record.deviceId != null && deviceIds.contains(record.deviceId)) {
                list.add(0, record);
            }
        }
        return list;
    }
}
