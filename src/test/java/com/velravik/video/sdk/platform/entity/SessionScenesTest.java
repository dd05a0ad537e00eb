package com.velravik.video.sdk.platform.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravik.stubs.StubServers;
import com.velravik.stubs.platform.AccountCommands;
import com.velravik.stubs.platform.DoorbellStates;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.ApiType;
import com.velravik.video.sdk.platform.constant.AppType;
import com.velravik.video.sdk.platform.constant.DoorbellAction;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetCentralSubDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceStatisticalInfoResult;
import com.velravik.video.sdk.platform.result.GetDoorBellStateListResult;
import com.velravik.video.sdk.platform.result.GetHomeLifeDeviceInfoResult;
import com.velravik.video.sdk.platform.result.GetSceneDeviceWorkStateResult;
import com.velravik.video.sdk.platform.result.GetSceneListResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Scenes, scene work states, doorbell actions, statistics and hub sub-devices through Session, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionScenesTest {

    private static final String ACCOUNT = "scenes@test.example";
    private static final String PASSWORD = "secret1";
    private static final String DOORBELL = "A10000000004";
    private static final String HUB = "A10000000005";
    private static final String LOCK = "2004A0000003";

    /** What one call handed to its handler: the result, and the code or exception of a failure. */
    private static final class Outcome implements PlatformResultHandler {
        /**
         * Set by every callback; code stays null unless the platform refused the command, and
         * exception stays null unless the call failed some other way.
         */
        PlatformResult result;
        Integer code;
        HttpException exception;
        /**
         * done is what await waits for, and a synchronous failure sets it before await is ever
         * called.
         */
        boolean done;

        @Override
        public void onSuccess(PlatformResult result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onCommandExecFailure(PlatformResult result, int code) {
            this.result = result;
            this.code = code;
            done = true;
        }

        @Override
        public void onOtherFailure(PlatformResult result, HttpException exception) {
            this.result = result;
            this.exception = exception;
            done = true;
        }

        /** Runs the main looper until the handler was told, then checks that it succeeded. */
        <T extends PlatformResult> T success(Class<T> type) throws InterruptedException {
            // A command failure or any other failure fails the test, with its code and exception
            // in the message; otherwise the result is cast to the type the call documents.
            await();
            assertTrue("code " + code + ", exception " + exception, code == null && exception == null);
            return type.cast(result);
        }

        void await() throws InterruptedException {
            // Gives the call up to 10 seconds: each pass runs the tasks queued on the main looper,
            // where the handler callbacks are delivered, then sleeps 5 ms so background work can
            // move on.
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // Fails the test when no callback came within the time limit.
            assertTrue("no answer", done);
        }
    }

    private Session session;

    @Before
    public void logIn() throws InterruptedException {
        StubServers.start();
        // As the app's Application does it (a second call with the same api type does nothing).
        Velravik.initialize(RuntimeEnvironment.getApplication(), ApiType.SMART_HOME);
        Outcome reg = new Outcome();
        Session.regist(0, ACCOUNT, PASSWORD, UserType.EMAIL, "", reg);
        reg.await();
        // Only a fresh registration needs confirming, using the code that AccountCommands recorded
        // for this account.
        if (reg.code == null) {
            Outcome check = new Outcome();
            Session.checkRegist(0, ACCOUNT, AccountCommands.lastCode(ACCOUNT), check);
            check.success(PlatformResult.class);
        }
        Outcome login = new Outcome();
        Session.login(0, ACCOUNT, PASSWORD, AppType.ANDROID, null, login);
        login.success(PlatformResult.class);
        // After login the SDK keeps the session, and each test uses that instance.
        session = Velravik.getSession();
        assertNotNull(session);
    }

    @Test
    public void switchSceneMakesItTheOpenOne() throws InterruptedException {
        Outcome list = new Outcome();
        session.getSceneList(1, list);
        List<Scene> scenes = list.success(GetSceneListResult.class).getSceneList();
        assertEquals(3, scenes.size());
        Scene target = null;
        for (Scene scene : scenes) {
            if (!scene.isOpen()) {
                target = scene;
            }
        }

        Outcome switched = new Outcome();
        // switchScene returns true once it accepts the scene, and on success it marks the passed
        // Scene as open in place.
        assertTrue(session.switchScene(2, target, switched));
        switched.success(PlatformResult.class);
        assertTrue(target.isOpen());

        // A synchronous overload; error code 0 means success.
        GetSceneListResult again = session.getSceneList();
        assertEquals(0, again.getErrorCode());
        for (Scene scene : again.getSceneList()) {
            // After the switch, the target scene is the only open one.
            assertEquals(scene.getId() == target.getId(), scene.isOpen());
        }
    }

    @Test
    public void homeLifeInfoGivesLockStateAndOfflineDevicesReadOffline() throws InterruptedException {
        Outcome info = new Outcome();
        session.getHomeLifeDeviceInfo(1, Arrays.asList(LOCK, "A10000000002"), info);
        GetHomeLifeDeviceInfoResult result = info.success(GetHomeLifeDeviceInfoResult.class);
        DeviceHomeLifeInfo lock = result.getDeviceSensorInfo(LOCK);
        assertEquals(402, lock.getDeviceStatus());
        assertEquals(DOORBELL, lock.getCenterDeviceId());
        assertEquals(WorkState.ON, lock.getWorkStatus());
        // A device that is offline in the data reads as OFFLINE rather than as its stored work
        // state.
        assertEquals(WorkState.OFFLINE, result.getDeviceSensorInfo("A10000000002").getWorkStatus());
    }

    @Test
    public void sceneWorkStatesReadBackWhatWasSet() throws InterruptedException {
        Scene home = new Scene();
        home.setId(1);
        List<DeviceWorkState> states = new ArrayList<DeviceWorkState>();
        states.add(state("A10000000001", WorkState.ON));
        states.add(state(DOORBELL, WorkState.OFF));
        Outcome set = new Outcome();
        // Scene 1 is addressed by id alone; the other Scene fields are not needed for this call.
        assertTrue(session.setSceneDeviceWorkState(1, home, states, set));
        set.success(PlatformResult.class);

        Outcome get = new Outcome();
        session.getSceneDeviceWorkState(2, home, 1, 10, get);
        GetSceneDeviceWorkStateResult result = get.success(GetSceneDeviceWorkStateResult.class);
        // The page (1, 10) returns both devices in the order they were set.
        assertEquals(2, result.getTotal());
        assertEquals("A10000000001", result.getSceneDeviceStateList().get(0).getDeviceId());
        assertEquals(WorkState.ON, result.getSceneDeviceStateList().get(0).getWorkState());
        assertEquals(WorkState.OFF, result.getSceneDeviceStateList().get(1).getWorkState());
    }

    @Test
    public void anOfflineTargetStateIsRefusedBeforeSending() throws InterruptedException {
        Scene home = new Scene();
        home.setId(1);
        Outcome set = new Outcome();
        // OFFLINE describes a device, not a state it can be set to, so the call returns false and
        // sends nothing.
        assertFalse(session.setSceneDeviceWorkState(1, home,
                Arrays.asList(state("A10000000001", WorkState.ON), state(DOORBELL, WorkState.OFFLINE)), set));
        // The handler has already been told without any looper pumping, so the refusal is
        // synchronous.
        assertTrue(set.done);
        assertEquals(HttpClientException.ClientException.ParameterException,
                ((HttpClientException) set.exception).getExceptionType());
    }

    @Test
    public void doorbellActionShowsInStateListAndStatistics() throws InterruptedException {
        // Creates a call from the doorbell under this push id, so the action report below has a
        // call to refer to.
        DoorbellStates.ring("scenes-push-1", DOORBELL);
        Outcome report = new Outcome();
        assertTrue(session.reportDoorBellAction(1, "scenes-push-1", DoorbellAction.REFUSE, report));
        report.success(PlatformResult.class);

        Outcome list = new Outcome();
        session.getDoorBellStateList(2, Arrays.asList(DOORBELL), 1, 10, list);
        DoolBellState call = list.success(GetDoorBellStateListResult.class).getDoorBellStateList().get(0);
        assertEquals("scenes-push-1", call.getPushId());

        GetDeviceStatisticalInfoResult statistics = session.getDeviceStatisticalInfo(Arrays.asList(DOORBELL));
        assertEquals(0, statistics.getErrorCode());
        StatisticalInfo info = statistics.getStatisticalList().get(0);
        // The single refused call counts once under refusals and once as an abnormal message, and
        // the door was not unlocked.
        assertEquals(1, info.getRefuseNum());
        assertEquals(0, info.getUnlockingNum());
        assertEquals(1, info.getAbnormalMsg());
    }

    @Test
    public void hubSubDevicesAreItsPairedSensors() {
        // The page size of 65535 takes all sub-devices in one page.
        GetCentralSubDeviceListResult result = session.getCentralSubDeviceList(Arrays.asList(HUB), 1, 65535);
        assertEquals(0, result.getErrorCode());
        CentralSubDeviceInfo sensor = result.getCentralSubDeviceInfoList().get(0);
        assertEquals("2001A0000001", sensor.getDeviceId());
        assertEquals(HUB, sensor.getCenterDeviceId());
        assertEquals(WorkState.ON, sensor.getWorkState());

        GetCentralSubDeviceListResult noHub = session.getCentralSubDeviceList(new ArrayList<String>(), 1, 10);
        // With no hub ids the call returns error code -1 instead of an empty list.
        assertEquals(-1, noHub.getErrorCode());
    }

    /**
     * Builds a target state for one device, as the work-state calls take them.
     */
    private static DeviceWorkState state(String deviceId, WorkState workState) {
        DeviceWorkState state = new DeviceWorkState();
        state.setDeviceId(deviceId);
        state.setWorkState(workState);
        return state;
    }
}
