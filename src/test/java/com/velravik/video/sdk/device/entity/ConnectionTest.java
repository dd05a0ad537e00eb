/*
 * Tests Connection, the device session object, as the app uses it: connecting, reading settings
 * back, LAN search, live video, sensor pairing and AirLink setup. All of it runs against devices
 * defined in StubDevices. Answers queues each handler callback as a result and an error code, and
 * next idles the main looper until one arrives. Every request must therefore be followed by
 * exactly one next or code call to keep requests and answers in step. connected opens a connection
 * and requires code 0. The pairing and AirLink tests restore the device state they change in
 * finally blocks.
 */
package com.velravik.video.sdk.device.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravik.stubs.StubDevices;
import com.velravik.video.sdk.device.constant.AirLinkResult;
import com.velravik.video.sdk.device.constant.OperationState;
import com.velravik.video.sdk.device.constant.RecordPlanState;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetRecordPlanResult;
import com.velravik.video.sdk.device.result.GetTimeInfoResult;
import com.velravik.video.sdk.device.result.GetWifiInfoResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** Device jobs through Connection as the app calls it, against the device-session stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private static final String CAMERA = "A10000000001";
    private static final String OFFLINE_CAMERA = "A10000000002";

    /** Collects handler answers: the result, and the error code (0 on success). */
    private static class Answers implements DeviceResultHandler {
        /**
         * The queue holds 10 entries; add throws IllegalStateException if more than ten answers
         * pile up unread.
         */
        final BlockingQueue<Object[]> queue = new ArrayBlockingQueue<Object[]>(10);

        public void onSuccess(DeviceResult result) {
            queue.add(new Object[]{result, 0});
        }

        public void onFailure(DeviceResult result, int errorCode) {
            queue.add(new Object[]{result, errorCode});
        }

        /** Runs the main looper until the next answer comes; returns it. */
        Object[] next() throws InterruptedException {
            // Waits up to 10 s: idle runs queued callbacks, poll takes one answer without
            // blocking, then a 5 ms sleep.
            long deadline = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Object[] answer = queue.poll();
                if (answer != null) {
                    return answer;
                }
                Thread.sleep(5);
            }
            throw new AssertionError("no answer from the device");
        }

        int code() throws InterruptedException {
            // The code was stored as a boxed Integer, which is unboxed here.
            return (Integer) next()[1];
        }
    }

    /** The connection the app uses for a platform device. */
    private static Connection connectionOf(String deviceId) {
        // A Device with only its ID and access credentials set is enough to obtain a Connection.
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setAccessAuth("user", "password");
        return device.getConnection();
    }

    private static Connection connected(String deviceId) throws InterruptedException {
        Connection connection = connectionOf(deviceId);
        Answers answers = new Answers();
        connection.connect(1, answers);
        assertEquals(0, answers.code());
        return connection;
    }

    @Test
    public void connectsToAnOnlineDeviceAndFailsOnAnOfflineOrUnknownOne() throws Exception {
        Connection connection = connected(CAMERA);
        // After a successful connect, the connection reports itself as connected and its operation
        // state as STARTED.
        assertTrue(connection.getConnectionInfo().isConnected());
        assertEquals(OperationState.STARTED, connection.getConnectionOptState());

        Answers answers = new Answers();
        Connection offline = connectionOf(OFFLINE_CAMERA);
        offline.connect(2, answers);
        int offlineCode = answers.code();
        assertNotEquals(0, offlineCode);
        assertFalse(offline.getConnectionInfo().isConnected());

        connectionOf("VLX999999999").connect(3, answers);
        int unknownCode = answers.code();
        assertNotEquals(0, unknownCode);
        // The offline failure and the unknown-ID failure must come back with different codes.
        assertNotEquals(offlineCode, unknownCode);
        connection.destroy();
    }

    @Test
    public void settingsReadBackWhatWasSet() throws Exception {
        Connection connection = connected(CAMERA);
        Answers answers = new Answers();

        TimeInfo time = new TimeInfo();
        // nowTime is compared within 60 of the value set, since the device clock keeps running.
        time.setNowTime(1700000000L);
        time.setTimeZone("GMT+08:00");
        time.setNtpServer1("ntp1.example");
        connection.setTimeInfo(1, 1, time, answers);
        assertEquals(0, answers.code());
        connection.getTimeInfo(2, 1, answers);
        TimeInfo readTime = ((GetTimeInfoResult) answers.next()[0]).getTimeInfo();
        // The zones are compared by raw offset, so any zone ID with the same offset passes;
        // GMT+08:00 is 8 h, which is 28,800,000 ms.
        assertEquals(TimeZone.getTimeZone("GMT+08:00").getRawOffset(), readTime.getTimeZone().getRawOffset());
        assertEquals("ntp1.example", readTime.getNtpServer1());
        assertTrue(Math.abs(readTime.getNowTime() - 1700000000L) < 60);

        WifiInfo wifi = new WifiInfo();
        wifi.setSsid("Home");
        wifi.setAuthKey("secret12");
        wifi.setEncType(WifiEnctype.WPA2_AES);
        connection.setWifiInfo(3, 1, wifi, answers);
        assertEquals(0, answers.code());
        // A second connection to the same device sees the device's setting.
        Connection other = connected(CAMERA);
        other.getWifiInfo(4, 1, answers);
        WifiInfo readWifi = ((GetWifiInfoResult) answers.next()[0]).getWifiInfo();
        assertEquals("Home", readWifi.getSsid());
        assertEquals("secret12", readWifi.getAuthKey());
        assertEquals(WifiEnctype.WPA2_AES, readWifi.getEncType());

        RecordPlan plan = new RecordPlan();
        plan.setId(2);
        plan.setStartTime("08:00:00");
        plan.setEndTime("18:00:00");
        // The week has seven flags; this sets the middle five.
        plan.setWeek(new boolean[]{false, true, true, true, true, true, false});
        plan.setStatus(RecordPlanState.OPEN);
        connection.setRecordPlan(5, 1, plan, answers);
        assertEquals(0, answers.code());
        connection.getRecordPlan(6, 1, answers);
        List<RecordPlan> plans = ((GetRecordPlanResult) answers.next()[0]).getRecordPlan();
        // The device may hold several plans, so the one with ID 2 is picked out; if none matches,
        // read stays null and the next assertion throws NullPointerException.
        RecordPlan read = null;
        for (RecordPlan p : plans) {
            if (p.getId() == 2) {
                read = p;
            }
        }
        assertEquals("08:00:00", read.getStartTime());
        assertEquals("18:00:00", read.getEndTime());
        assertArrayEquals(plan.getWeek(), read.getWeek());
        assertEquals(RecordPlanState.OPEN, read.getStatus());

        // A set that the device refuses puts the plan back to what the device last confirmed.
        connection.destroy();
        other.destroy();
        read.setStartTime("09:00:00");
        read.setStatus(RecordPlanState.CLOSE);
        // Both connections are already destroyed, so this set fails; the test then checks that the
        // two fields changed just before were rolled back in this same object.
        connection.setRecordPlan(7, 1, read, answers);
        assertNotEquals(0, answers.code());
        assertEquals("08:00:00", read.getStartTime());
        assertEquals(RecordPlanState.OPEN, read.getStatus());
    }

    @Test
    public void lanSearchFindsTheDataFilesDevicesWhichConnectOverTheLan() throws Exception {
        // The expected set is every stub device with a LAN address, so the search must find
        // exactly those, no more and no fewer.
        Set<String> expected = new HashSet<String>();
        for (StubDevices.StubDevice d : StubDevices.all()) {
            if (d.lan_ip != null) {
                expected.add(d.device_id);
            }
        }
        Answers answers = new Answers();
        assertTrue(Connection.searchLanDevice(1, DeviceType.ALL, answers));
        List<LanDevice> found = ((SearchLanDeviceResult) answers.next()[0]).getLanDeviceList();
        Set<String> ids = new HashSet<String>();
        LanDevice camera = null;
        for (LanDevice d : found) {
            ids.add(d.getDeviceId());
            if (d.getDeviceId().equals(CAMERA)) {
                camera = d;
            }
        }
        assertEquals(expected, ids);

        // A found LanDevice yields its own Connection, and connecting through it must succeed;
        // camera would be null if CAMERA were missing, but the set check above would already have
        // failed.
        Connection lan = camera.getConnection();
        lan.connect(2, answers);
        assertEquals(0, answers.code());
        lan.destroy();
    }

    @Test
    public void liveVideoStartsAndStops() throws Exception {
        Connection connection = connected(CAMERA);
        Answers answers = new Answers();
        final List<byte[]> frames = new ArrayList<byte[]>();
        Connection.RawLiveVideoReceiver receiver = new Connection.RawLiveVideoReceiver() {
            public void onReceive(int channel, int format, long ts, boolean isKeyFrame, byte[] data) {
                frames.add(data);
            }
        };
        assertTrue(connection.startLiveVideo(1, 1, connection.getConnectionInfo().getDefaultVideoQuality(), receiver, answers));
        assertEquals(0, answers.code());
        assertEquals(OperationState.STARTED, connection.getVideoOptState());

        assertTrue(connection.stopLiveVideo(2, 1, answers));
        assertEquals(0, answers.code());
        // After the stop is answered, the video state is polled for up to 5 s until it reaches
        // IDLE.
        long deadline = System.currentTimeMillis() + 5000;
        while (connection.getVideoOptState() != OperationState.IDLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        assertEquals(OperationState.IDLE, connection.getVideoOptState());
        int received = frames.size();
        // A 300 ms wait gives any late frame time to arrive; the frame count must not grow.
        Thread.sleep(300);
        assertEquals("no frame after the stop", received, frames.size());

        // Without a connection the device refuses the stream.
        connection.destroy();
        // The return value is not checked here; only the failure code from the handler counts.
        connection.startLiveVideo(3, 1, 50, receiver, answers);
        assertNotEquals(0, answers.code());
    }

    @Test
    public void pairingASensorChangesTheHubsSensors() throws Exception {
        String hub = "A10000000005";
        String sensor = "2002A0000002";
        Connection connection = connected(hub);
        Connection doorbell = connected("A10000000004");
        Answers answers = new Answers();
        try {
            connection.smartHomeMakePair(1, sensor, answers);
            assertEquals(0, answers.code());
            assertTrue(StubDevices.get(hub).sensors.contains(sensor));
            // A sensor paired elsewhere is refused at once (6803 ends the retries).
            doorbell.smartHomeMakePair(2, sensor, answers);
            assertEquals(6803, answers.code());
        } finally {
            // The finally block unpairs the sensor even when an earlier assertion fails, so the
            // hub's sensor list is left as it was for other tests.
            connection.smartHomeDelPair(3, sensor, answers);
            assertEquals(0, answers.code());
            connection.destroy();
            doorbell.destroy();
        }
        assertFalse(StubDevices.get(hub).sensors.contains(sensor));
    }

    @Test
    public void airLinkBringsTheDeviceOnline() throws Exception {
        final BlockingQueue<AirLinkResult> results = new ArrayBlockingQueue<AirLinkResult>(1);
        try {
            // Results go into a one-slot queue; poll waits up to 5 s and returns null on timeout,
            // which fails the equality check.
            assertTrue(AirLink.start("Home", "secret12", WifiEnctype.WPA2_AES, OFFLINE_CAMERA, 5000,
                    new AirLink.OnReceiveAirLinkListener() {
                        public void onReceiveAirLinkResult(AirLinkResult result) {
                            results.add(result);
                        }
                    }));
            assertEquals(AirLinkResult.SUCCESS, results.poll(5, java.util.concurrent.TimeUnit.SECONDS));
            assertTrue(StubDevices.get(OFFLINE_CAMERA).online);
            // Connecting shows that the device is reachable now, not only marked online.
            connected(OFFLINE_CAMERA).destroy();
        } finally {
            // Stopping AirLink and marking the camera offline again restores the state that the
            // other tests expect.
            AirLink.stop();
            StubDevices.setOnline(OFFLINE_CAMERA, false);
        }
    }
}
