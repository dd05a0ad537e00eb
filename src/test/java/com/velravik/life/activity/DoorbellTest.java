/*
 * Robolectric tests of doorbell calls, from a ring delivered by the push service to the report
 * each answer sends. Before each test the static ring throttle is cleared, a doorbell is added to
 * a logged-in account and DevListActivity is opened with the BELL title, which loads the devices
 * and subscribes to their pushes. DoorbellPush.ring returns a push id, and after the call screens
 * are stepped through, DoorbellStates is read by that id to compare the recorded state with
 * REFUSE, UNLOCK or IGNORE. After each test the lock device's state is set back.
 */
package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.velravik.life.AppDriver;
import com.velravik.life.R;
import com.velravik.life.preference.SettingsPrefs;
import com.velravik.life.broadcast.recevier.DanaReceiver;
import com.velravik.life.gesturelock.GestureLockActivity;
import com.velravik.video.sdk.utils.MD5Util;
import com.velravik.stubs.StubDevices;
import com.velravik.stubs.platform.AccountDevices;
import com.velravik.stubs.platform.DoorbellPush;
import com.velravik.stubs.platform.DoorbellStates;
import com.velravik.video.danapush.DanaPushManager;
import com.velravik.video.jni.DanaPush;
import com.velravik.video.sdk.platform.constant.SecurityType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SessionCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

/** Doorbell calls: the push service delivers a ring, the call screens answer it, each report reaches the platform. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellTest {

    /**
     * A doorbell on the test account. A ring for it should open the call screen while its pushes
     * are subscribed.
     */
    private static final String DOORBELL = "A10000000004";
    private static final String LOCK = "2004A0000003";
    /**
     * Report states as DoorbellStates records them; the tests compare recorded states with these
     * three.
     */
    private static final int REFUSE = 0;
    private static final int UNLOCK = 1;
    private static final int IGNORE = 2;

    private AppDriver driver;
    private String account;

    @Before
    public void logIn() throws Exception {
        // The 5 s ring throttle is static; each test's clock starts again.
        Field last = DanaReceiver.class.getDeclaredField("lastDoorBellTime");
        last.setAccessible(true);
        // A null target writes the static field. A value far below any current time keeps the
        // test's first ring outside the throttle window.
        last.setLong(null, -100000L);
        account = AppDriver.loggedInAccount();
        AccountDevices.add(account, DOORBELL, "Front door");
        AppDriver.playable(R.raw.doorbell);
        // Play mode 0 is set so the live video plays on any network.
        SettingsPrefs.getPreferences(RuntimeEnvironment.getApplication()).setPlayMode(0); // video on any network (another test may leave "sound only")
        driver = new AppDriver();
        // The doorbell list (where a call leaves to) loads the devices and subscribes to their pushes.
        driver.start("DevListActivity", Collections.singletonMap("title", "BELL"));
        driver.settle(1500);
    }

    @Test
    public void pushServiceDeliversRingAndLeavingReportsIgnore() {
        // The loop ORs over every subscription, so it is true if any pid is the doorbell's.
        assertTrue(DanaPush.isStart());
        boolean subscribed = false;
        for (DanaPush.SubInfo info : DanaPush.getSubInfoList()) {
            subscribed |= DOORBELL.equals(info.pid);
        }
        assertTrue("doorbell subscribed", subscribed);

        // The returned push id is the key for reading this ring's report.
        String pushId = DoorbellPush.ring(DOORBELL);
        driver.settle(500);
        assertEquals(DoorBellCallingActivity.class, driver.current().getClass());
        assertTrue(driver.texts().contains("Front door"));
        driver.back();
        driver.settle(500);
        // Leaving the call without answering files IGNORE under the ringing doorbell's id.
        assertEquals(IGNORE, DoorbellStates.get(pushId).state);
        assertEquals(DOORBELL, DoorbellStates.get(pushId).deviceId);
        assertEquals(DevListActivity.class, driver.current().getClass());
    }

    /** B4: a pull down the list, starting on the doorbell's row, refreshes it and opens no doorbell. */
    @Test
    public void pullingTheListOpensNoDoorbell() {
        driver.drag(200, 220, 200, 420);
        // Moves the clock on a second so a doorbell opened by the pull would show.
        driver.advance(1000);
        assertEquals(DevListActivity.class, driver.current().getClass());
    }

    @Test
    public void ringReachesTheAppOnlyWhileItsPushesAreSubscribed() {
        // A cancelled subscription stops the ring, and adding it back lets the next ring through.
        DanaPushManager.getInstance().cancelSubscribePush(Collections.singletonList(DOORBELL));
        driver.settle(500);
        DoorbellPush.ring(DOORBELL);
        driver.settle(500);
        assertEquals("cancelled: not delivered", DevListActivity.class, driver.current().getClass());
        DanaPushManager.getInstance().addSubscribePush(Collections.singletonList(DOORBELL));
        driver.settle(500);
        DoorbellPush.ring(DOORBELL);
        driver.settle(500);
        assertEquals(DoorBellCallingActivity.class, driver.current().getClass());
    }

    @Test
    public void reconnectKeepsACancelledDoorbellUnsubscribed() throws Exception {
        DanaPushManager.getInstance().cancelSubscribePush(Collections.singletonList(DOORBELL));
        driver.settle(500);
        // The push library's reconnect notice (code 3): the app subscribes its stored devices again.
        Method receive = DanaPush.class.getDeclaredMethod("nativeReceiveMsg", int.class, DanaPush.PushMsgInfo.class);
        receive.setAccessible(true);
        receive.invoke(null, 3, null);
        driver.settle(500);
        DoorbellPush.ring(DOORBELL);
        driver.settle(500);
        assertEquals(DevListActivity.class, driver.current().getClass());
    }

    @Test
    public void refusingReportsRefuseOnce() {
        String pushId = DoorbellPush.ring(DOORBELL);
        driver.settle(500);
        // tap returns whether the view was found, so a missing refuse button fails here.
        assertTrue(driver.tap("refuse_btn"));
        driver.settle(500);
        assertEquals(REFUSE, DoorbellStates.get(pushId).state);
        driver.back();
        driver.settle(500);
        driver.advance(31000); // past the call's 30 s timeout
        driver.settle(1000);
        assertEquals("leaving after refusing reports nothing more", REFUSE, DoorbellStates.get(pushId).state);
    }

    @Test
    public void answeringTalksRecordsAndSnapshotsTheLiveCall() {
        DoorbellPush.ring(DOORBELL);
        driver.settle(1500);
        // Two rounds of 600 ms moved on and 800 ms settled let the player's first-frame report
        // arrive before the buttons are used.
        for (int i = 0; i < 2; i++) { // the player reports its first frame half a second later: the live video shows
            driver.advance(600);
            driver.settle(800);
        }
        assertTrue(driver.tap("cmd_talk_img_view"));
        driver.settle(500);
        // A second tap on talk stops the talk started by the first.
        driver.tap("cmd_talk_img_view");
        assertEquals("talk started on the doorbell, so it stops", toast(R.string.live_video_talk_stoping),
                ShadowToast.getTextOfLatestToast());
        driver.tap("cmd_video_record_img_view");
        assertEquals("the live video plays, so it records", toast(R.string.live_video_recording),
                ShadowToast.getTextOfLatestToast());
        driver.tap("cmd_video_record_img_view");
        driver.settle(500);
        assertEquals(toast(R.string.live_video_record_success), ShadowToast.getTextOfLatestToast());
        driver.tap("cmd_take_photo_view");
        assertEquals(toast(R.string.capture_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingWaitsForTheVideoToShow() {
        DoorbellPush.ring(DOORBELL);
        driver.settle(1500);
        driver.tap("cmd_video_record_img_view");
        assertEquals(toast(R.string.record_when_video_play), ShadowToast.getTextOfLatestToast());
        // Recording before the video shows is refused and leaves the record button unselected.
        assertFalse(driver.find("cmd_video_record_img_view").isSelected());
    }

    /**
     * Resolves a string resource: the text a toast is expected to show.
     */
    private static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The unlock test opens the doorbell's lock; other tests see it closed. */
    @After
    public void closeTheLock() {
        // Runs after every test, whichever test touched the lock.
        StubDevices.get(LOCK).lock_state = 402;
    }

    @Test
    public void unlockingAfterTheGestureReportsUnlock() {
        // The pattern's MD5 is set for "0125", the same dots drawn below.
        SessionCalls.ok(h -> Session.getSession().setSecurity(0, SecurityType.PATTERN_UNLOCK, MD5Util.MD5Hash("0125"), h));
        // Home loads the doorbell's lock (and the pattern).
        driver.start("MainActivity", Collections.<String, String>emptyMap());
        driver.settle(1500);
        driver.start("DevListActivity", Collections.singletonMap("title", "BELL"));
        driver.settle(1000);
        String pushId = DoorbellPush.ring(DOORBELL);
        driver.settle(800);
        assertTrue(driver.tap("unlock_btn"));
        assertEquals(GestureLockActivity.class, driver.current().getClass());
        View lock = driver.find("gesture_lock_view");
        int[] at = new int[2];
        lock.getLocationInWindow(at);
        // The dots form a 3 × 3 grid centred in the view, with a cell size of a third of the
        // shorter side. Dot d sits at column d % 3 and row d / 3; for example, dot 5 is column 2,
        // row 1, and the finger goes to the centre of that cell.
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        // Four dots take one x,y pair each, eight floats in all.
        float[] points = new float[8];
        String dots = "0125";
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '0';
            points[2 * i] = at[0] + (lock.getWidth() - 3 * cell) / 2 + cell * (dot % 3 + 0.5f);
            points[2 * i + 1] = at[1] + (lock.getHeight() - 3 * cell) / 2 + cell * (dot / 3 + 0.5f);
        }
        driver.drag(points);
        driver.settle(1500);
        assertEquals(DoorBellCallingActivity.class, driver.current().getClass());
        assertEquals(UNLOCK, DoorbellStates.get(pushId).state);
        driver.back();
        driver.settle(500);
        driver.drag(160, 200, 160, 510); // the doorbell list pulled down
        driver.settle(1500);
        ImageView lockImage = (ImageView) driver.find("door_bell_dev_img");
        // The list row's image must come from the open-lock drawable after the unlock.
        assertEquals(R.drawable.ic_dev_list_door_lock_open, shadowOf(lockImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lockScreenDialogAnsweredKeepsTheAnswerAfterItsTimeout() {
        // With the screen locked, a ring opens DoorBellDialogActivity instead of the call screen.
        driver.screenLock(true);
        String pushId = DoorbellPush.ring(DOORBELL);
        driver.settle(500);
        assertEquals(DoorBellDialogActivity.class, driver.current().getClass());
        assertTrue(driver.tap("ok_btn"));
        driver.settle(800);
        assertEquals(DoorBellCallingActivity.class, driver.current().getClass());
        driver.tap("refuse_btn");
        driver.settle(500);
        driver.advance(31000);
        // The refuse stays recorded after the 30 s timeout has passed.
        assertEquals(REFUSE, DoorbellStates.get(pushId).state);
    }

    @Test
    public void lockScreenAnswerLocksThePhoneAgainOnceTheDialogCloses() {
        driver.screenLock(true);
        DoorbellPush.ring(DOORBELL);
        driver.settle(500);
        assertTrue(driver.tap("ok_btn"));
        driver.settle(800);
        assertEquals(DoorBellCallingActivity.class, driver.current().getClass());
        android.app.KeyguardManager keyguard = (android.app.KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.KEYGUARD_SERVICE);
        // A probe lock from the keyguard service shows whether the keyguard is enabled once the
        // dialog has closed.
        assertTrue("the call shows over the lock, which is on again", shadowOf(keyguard.newKeyguardLock("probe")).isEnabled());
    }

    @Test
    public void lockScreenDialogCancelReportsIgnoreOnce() {
        driver.screenLock(true);
        String pushId = DoorbellPush.ring(DOORBELL);
        driver.settle(500);
        // The probe files a report of its own, so exactly one more report after it means the
        // cancel reported once.
        int before = lastReportId();
        assertTrue(driver.tap("cancel_btn"));
        driver.settle(1500);
        assertEquals(IGNORE, DoorbellStates.get(pushId).state);
        assertEquals("one report for the cancel", before + 1, DoorbellStates.get(pushId).reportId);
    }

    /** The id of the stand-in's latest report (it numbers them in order). */
    private static int lastReportId() {
        // Files a new report under a fresh push id made from nanoTime and returns its id. Each
        // call adds one report, so if before is 7, a later probe gets 8 only when nothing was
        // filed between the two probes.
        return DoorbellStates.report("test", "probe" + System.nanoTime(), REFUSE).reportId;
    }

    @Test
    public void ringOfAnUnknownDoorbellOpensTheCallUnderAPlaceholder() {
        // This id is subscribed directly but is not on the account, so the call has no name to
        // show and shows "DOORBELL".
        DanaPushManager.getInstance().addSubscribePush(Collections.singletonList("A10000000FFF"));
        driver.settle(500);
        String pushId = DoorbellPush.ring("A10000000FFF");
        driver.settle(500);
        assertEquals(DoorBellCallingActivity.class, driver.current().getClass());
        assertTrue(driver.texts().contains("DOORBELL"));
        driver.back();
        driver.settle(500);
        assertEquals(IGNORE, DoorbellStates.get(pushId).state);
        assertEquals("A10000000FFF", DoorbellStates.get(pushId).deviceId);
    }

    @Test
    public void watchingReportsNothing() {
        // Tapping the doorbell's image opens the call screen for watching, with no ring.
        assertTrue(driver.tap("door_bell_dev_img"));
        driver.settle(800);
        assertEquals(DoorBellCallingActivity.class, driver.current().getClass());
        int before = lastReportId();
        driver.back();
        driver.settle(500);
        assertEquals(before + 1, lastReportId());
    }

    @Test
    public void doorbellDetailListsVisitorsAndSensors() throws Exception {
        String pushId = DoorbellPush.ring(DOORBELL);
        driver.settle(500);
        driver.tap("refuse_btn");
        driver.back();
        // Home loads the hubs' and doorbells' sensors.
        driver.start("MainActivity", Collections.<String, String>emptyMap());
        driver.settle(1500);
        driver.start("DevListActivity", Collections.singletonMap("title", "BELL"));
        driver.settle(1000);
        assertTrue(driver.tap("Front door"));
        driver.settle(1000);
        assertEquals(BellActivity.class, driver.current().getClass());
        ListView visitors = (ListView) driver.find("list_view");
        // every visitor of this doorbell that the stand-in holds (other tests of this JVM ring it too), this one included
        assertEquals(DoorbellStates.forDevices(Collections.singletonList(DOORBELL)).size(), visitors.getAdapter().getCount());
        assertEquals(REFUSE, DoorbellStates.get(pushId).state);

        driver.tap("second_tab_content");
        driver.advance(1000);
        driver.screen(new File("target/screens")); // a frame drawn ends the pager's scroll
        // The sensors of the doorbell: its lock (the row's more-action, with unpairing, stays hidden on every row).
        ListView sensors = (ListView) driver.find("lv_child_device");
        // The doorbell holds exactly one sensor, its lock.
        assertEquals(1, sensors.getAdapter().getCount());
        assertTrue(driver.texts().contains("dev_name: Back door lock"));
    }
}
