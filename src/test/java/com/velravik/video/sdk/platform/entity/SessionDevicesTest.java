/*
 * Runs device and message calls through Session for two freshly registered accounts, with each
 * test logging one of them in. Most calls go through call, which sends a request with an Answer
 * handler and idles the main looper until a callback sets done. The small helpers wrap call for
 * add state, device lists and message lists, and check for code 0. Logging in through login
 * replaces the session that Session.getSession returns. A test therefore switches accounts by
 * logging in again and keeps the returned Session for its later calls.
 */
package com.velravik.video.sdk.platform.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravik.stubs.StubServers;
import com.velravik.stubs.platform.AccountCommands;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.ApiType;
import com.velravik.video.sdk.platform.constant.AppType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.constant.SystemMsgType;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetPushMsgListResult;
import com.velravik.video.sdk.platform.result.GetSystemMsgListResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Devices and messages through Session as the app calls it, against the platform stand-in: add, list with alias,
 * rename, delete; add state of unknown, free and added devices; alarm and system messages and marking them read.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionDevicesTest {

    /**
     * The tests expect this device to be unowned at the start and to report OFFLINE.
     */
    private static final String CAMERA = "A10000000002";
    /**
     * Expected to come with two alarm messages once it is added to an account.
     */
    private static final String CAMERA_WITH_ALARMS = "A10000000001";

    private String owner;
    private String other;

    @Before
    public void setUp() {
        StubServers.start();
        // As VelravikLife.onCreate does (a no-op once the app has done it).
        Velravik.initialize(RuntimeEnvironment.getApplication(), ApiType.SMART_HOME);
        // One nanoTime stamp makes both account names new for each test, so registration never
        // meets an existing account.
        long stamp = System.nanoTime();
        owner = "devices-owner-" + stamp + "@example.com";
        other = "devices-other-" + stamp + "@example.com";
        register(owner);
        register(other);
    }

    @Test
    public void addedDeviceIsListedWithItsAliasUntilDeleted() {
        Session session = login(owner);
        assertEquals(0, call(h -> session.addDevice(1, CAMERA, "Garage", h)).code);

        // Blocking form of getDeviceList with no handler; its error code is checked on the result
        // itself.
        GetDeviceListResult list = session.getDeviceList(GetType.FAMILY, 1, 65535);
        assertEquals(0, list.getErrorCode());
        Device device = only(list.getDeviceList(), CAMERA);
        assertEquals("Garage", device.getAlias());
        assertEquals(OnlineType.OFFLINE, device.getOnlineType());
        assertEquals(owner, device.getOwnerAccount());

        assertEquals(0, call(h -> session.setDeviceAlias(2, CAMERA, "Garage door", h)).code);
        // Reads the rename back through the handler form of the list, so both list paths are
        // covered.
        assertEquals("Garage door", only(listAsync(session), CAMERA).getAlias());

        assertEquals(0, call(h -> session.deleteDevice(3, CAMERA, h)).code);
        // After deleting, find returns null because the device is no longer listed.
        assertNull(find(session.getDeviceList(GetType.FAMILY, 1, 65535).getDeviceList(), CAMERA));
    }

    @Test
    public void addStateTellsUnknownFreeMineAndOthers() {
        Session session = login(owner);
        // An id the platform does not know is answered with code 5001 rather than a state.
        Answer unknown = call(h -> session.getDeviceAddState(0, Arrays.asList("VLX999999999"), 1, 1, h));
        assertEquals(5001, unknown.code);

        DeviceAddState free = addState(session, CAMERA);
        assertEquals(AddType.NO_ADDED, free.getAddType());
        assertEquals(OnlineType.OFFLINE, free.getOnlineType());

        assertEquals(0, call(h -> session.addDevice(1, CAMERA, "Garage", h)).code);
        assertEquals(AddType.ADDED_BY_ME, addState(session, CAMERA).getAddType());

        // Logging the other account in replaces the current session, so otherSession now acts for
        // that account.
        Session otherSession = login(other);
        DeviceAddState taken = addState(otherSession, CAMERA);
        assertEquals(AddType.ADDED_BY_OTHER, taken.getAddType());
        // The other account sees the device as taken and learns the owner's account name.
        assertEquals(owner, taken.getOwnerName());
        // Adding or deleting a device owned by another account is refused, with 5003 and 5004
        // respectively.
        assertEquals(5003, call(h -> otherSession.addDevice(1, CAMERA, "Mine", h)).code);
        assertEquals(5004, call(h -> otherSession.deleteDevice(2, CAMERA, h)).code);

        // The owner logs in again before deleting, and the freed device then reads NO_ADDED.
        Session ownerAgain = login(owner);
        assertEquals(0, call(h -> ownerAgain.deleteDevice(3, CAMERA, h)).code);
        assertEquals(AddType.NO_ADDED, addState(ownerAgain, CAMERA).getAddType());
    }

    @Test
    public void alarmMessagesOfAddedDevicesAreListedAndMarkedRead() {
        Session session = login(owner);
        // No alarms are listed before the device is added, so the two found afterwards come from
        // adding it.
        assertEquals(0, pushMsgs(session).size());
        assertEquals(0, call(h -> session.addDevice(1, CAMERA_WITH_ALARMS, "Living room", h)).code);

        List<PushMsg> msgs = pushMsgs(session);
        assertEquals(2, msgs.size());
        PushMsg newest = msgs.get(0);
        assertEquals(CAMERA_WITH_ALARMS, newest.getDeviceId());
        assertFalse(newest.isRead());
        // Only the message at index 0 is marked read. The next list must show it read and the
        // second one still unread.
        assertEquals(0, call(h -> session.setPushMsgRead(2, newest.getMsgId(), h)).code);

        msgs = pushMsgs(session);
        assertTrue(msgs.get(0).isRead());
        assertFalse(msgs.get(1).isRead());
        // Deletes the device at the end, undoing the add made by this test.
        assertEquals(0, call(h -> session.deleteDevice(3, CAMERA_WITH_ALARMS, h)).code);
    }

    @Test
    public void sharingLeavesASystemMessageThatIsMarkedRead() {
        Session session = login(owner);
        assertEquals(0, call(h -> session.addDevice(1, CAMERA, "Garage", h)).code);
        assertEquals(0, call(h -> session.shareDevice(2, CAMERA, ShareActionType.ADD_PRIVATE_SHARE, other, h)).code);
        // Sharing and then deleting leave two system messages for the other account. The
        // cancellation, which came second, is listed at index 0.
        assertEquals(0, call(h -> session.deleteDevice(3, CAMERA, h)).code);

        Session otherSession = login(other);
        List<SystemMsg> msgs = systemMsgs(otherSession);
        assertEquals(2, msgs.size());
        SystemMsg cancelled = msgs.get(0);
        assertEquals(SystemMsgType.CANEL_SHARE, cancelled.getSystemMsgType());
        assertEquals(SystemMsgType.ADD_SHARE, msgs.get(1).getSystemMsgType());
        // The cancellation message still carries the alias and the sharing owner's account name,
        // even though the device was deleted.
        assertEquals("Garage", cancelled.getShareMsg().getDeviceAlias());
        assertEquals(owner, cancelled.getShareMsg().getUserName());
        assertFalse(cancelled.isHasRead());

        assertEquals(0, call(h -> otherSession.setSystemMsgRead(4, cancelled.getId(), h)).code);
        msgs = systemMsgs(otherSession);
        assertTrue(msgs.get(0).isHasRead());
        assertFalse(msgs.get(1).isHasRead());
    }

    /**
     * Asks for one id with page 1 and size 1, and returns the single state in the answer.
     */
    private static DeviceAddState addState(Session session, String deviceId) {
        Answer answer = call(h -> session.getDeviceAddState(0, Arrays.asList(deviceId), 1, 1, h));
        assertEquals(0, answer.code);
        return ((GetDeviceAddStateResult) answer.result).getDeviceState().get(0);
    }

    private static List<Device> listAsync(Session session) {
        Answer answer = call(h -> session.getDeviceList(0, GetType.FAMILY, 1, 65535, h));
        assertEquals(0, answer.code);
        return ((GetDeviceListResult) answer.result).getDeviceList();
    }

    /**
     * Reads page 1 with size 30, so at most 30 messages come back.
     */
    private static List<PushMsg> pushMsgs(Session session) {
        Answer answer = call(h -> session.getPushMsgList(0, "", 1, 30, h));
        assertEquals(0, answer.code);
        return ((GetPushMsgListResult) answer.result).getPushMsgList();
    }

    private static List<SystemMsg> systemMsgs(Session session) {
        Answer answer = call(h -> session.getSystemMsgList(0, "", 1, 30, h));
        assertEquals(0, answer.code);
        return ((GetSystemMsgListResult) answer.result).getSystemMsgList();
    }

    /**
     * Linear search by device id. It returns null when the device is absent, which the delete
     * check relies on.
     */
    private static Device find(List<Device> devices, String deviceId) {
        for (Device device : devices) {
            if (device.getDeviceId().equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Like find, but fails the test when the device is not listed.
     */
    private static Device only(List<Device> devices, String deviceId) {
        Device device = find(devices, deviceId);
        assertTrue(deviceId + " listed", device != null);
        return device;
    }

    private static void register(String account) {
        assertEquals(0, call(h -> Session.regist(0, account, "secret1", UserType.EMAIL, "", h)).code);
        // Confirms with the code AccountCommands holds for the account after regist has answered.
        assertEquals(0, call(h -> Session.checkRegist(0, account, AccountCommands.lastCode(account), h)).code);
    }

    private static Session login(String account) {
        // Checks code 0 before reading Session.getSession, so the returned session is the one this
        // login made.
        assertEquals(0, call(h -> Session.login(0, account, "secret1", AppType.ANDROID, "", h)).code);
        return Session.getSession();
    }

    private interface Request {
        boolean send(PlatformResultHandler handler);
    }

    /** What one asynchronous call answered: code 0, the platform's code, or -1 with the exception. */
    private static final class Answer implements PlatformResultHandler {
        /**
         * Set last in each callback. It is volatile so the polling loop in call sees it even when
         * a callback runs on another thread.
         */
        volatile boolean done;
        PlatformResult result;
        int code;
        HttpException exception;

        @Override
        public void onSuccess(PlatformResult result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onCommandExecFailure(PlatformResult result, int errorCode) {
            this.result = result;
            code = errorCode;
            done = true;
        }

        @Override
        public void onOtherFailure(PlatformResult result, HttpException exception) {
            this.result = result;
            this.exception = exception;
            // -1 cannot collide with the 0 that onSuccess leaves, so callers that check for code 0
            // also catch transport failures.
            code = -1;
            done = true;
        }
    }

    /** Sends a request and runs the main looper (where the answer arrives) until it is answered. */
    private static Answer call(Request request) {
        Answer answer = new Answer();
        assertTrue("request sent", request.send(answer));
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, idling the main looper each round and sleeping 10 ms between
        // rounds.
        while (!answer.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of failing; the loop still ends at the
                // deadline.
                Thread.currentThread().interrupt();
            }
        }
        // A request that got no callback in time fails here rather than returning an unanswered
        // Answer.
        assertTrue("answered", answer.done);
        return answer;
    }
}
