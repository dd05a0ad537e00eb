/*
 * Opens cameras and a recorder from the camera list and checks live video, its controls and
 * playback through the shared AppDriver. Results are read from the device connections' operation
 * states, toasts, saved files and the last PTZ command that DanaDevSession recorded. logIn gives
 * each test a new account owning three devices and leaves the camera list on screen. watch and
 * recorderChannelOne bring a player up and let its first frame arrive before any control is
 * tapped. Time moves only through settle and advance, so the order and length of those waits
 * matter to every assertion.
 */
package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.AppDriver;
import com.velravik.life.R;
import com.velravik.life.VelravikLife;
import com.velravik.life.db.entity.UserInfoEntity.AccountType;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.fragment.LiveVideoFragment;
import com.velravik.life.utils.FileUtils;
import com.velravik.stubs.StubDevices;
import com.velravik.stubs.StubServers;
import com.velravik.stubs.platform.AccountDevices;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.device.constant.OperationState;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.platform.constant.CollectionType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SessionCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/**
 * Live video and playback (E1–E9, F1–F4) from the camera list, against the device stand-in, whose picture the
 * decoder stand-in hands on as plain frames.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    private final AppDriver app = new AppDriver();
    /**
     * Kept for the per-account snapshot and record folders that the file counts read.
     */
    private String account;

    @Before
    public void logIn() {
        StubServers.start();
        account = SessionCalls.newAccount();
        // Two cameras and a recorder: each id is first taken off any account that holds it, then
        // added to the new account under its name.
        String[][] devices = {{"A10000000001", "Cam1"}, {"A10000000002", "Cam2"}, {"A10001400001", "Recorder"}};
        for (String[] device : devices) {
            AccountDevices.remove(device[0]);
            SessionCalls.ok(h -> Session.getSession().addDevice(0, device[0], device[1], h));
        }
        UserInfoDBUtil.saveLoginUser(account, "secret1", "86", AccountType.EMAIL, true, true, System.currentTimeMillis());
        app.start("VideoListActivity", Collections.<String, String>emptyMap());
        // Two seconds let the list load before any camera is tapped by name.
        app.settle(2000);
    }

    private Connection connection(String deviceId) {
        // The connection of the app's own device object, whose audio, video and talk states the
        // tests compare.
        return VelravikLife.getInstance().getDeviceById(deviceId).getConnection();
    }

    /** Opens a camera of the list and waits for its first frame (the player reports it half a second later). */
    private void watch(String name) {
        // tap returns whether the named item was found. Four rounds of 800 ms settle plus 600 ms
        // advance, 5.6 s in all, cover the half-second delay before the player reports the first
        // frame.
        assertTrue(app.tap(name));
        for (int i = 0; i < 4; i++) {
            app.settle(800);
            app.advance(600);
        }
    }

    private static int files(File dir, String suffix) {
        // Counts only non-empty files ending in the suffix. listFiles returns null for a missing
        // or unreadable folder, which counts as 0.
        File[] files = dir.listFiles((d, n) -> n.endsWith(suffix) && new File(d, n).length() > 0);
        return files == null ? 0 : files.length;
    }

    @Test
    public void liveVideoPlaysAndTakesASnapshot() {
        watch("Cam1");
        assertEquals("VideoActivity", app.current().getClass().getSimpleName());
        // Playing is proven by the connection's video state, and the loading layout must no longer
        // be visible.
        assertEquals(OperationState.STARTED, connection("A10000000001").getVideoOptState());
        assertNotEquals(View.VISIBLE, app.current().findViewById(R.id.video_loading_layout).getVisibility());
        app.tap("cmd_take_photo_view");
        app.settle(500);
        assertEquals("The snapshot was saved", ShadowToast.getTextOfLatestToast());
        // Exactly one non-empty PNG must be in the account's snapshot folder.
        assertEquals(1, files(FileUtils.getSnapshotDir(account), ".png"));
        app.advance(700); // the preview fades in, then a tap hands the picture to the system's viewer
        app.tap("screen_shot_display_iv");
        // After the tap, the preview is hidden as INVISIBLE.
        assertEquals(View.INVISIBLE, app.current().findViewById(R.id.screen_shot_display_iv).getVisibility());
    }

    @Test
    public void turningThePhoneKeepsOnePlayer() {
        watch("Cam1");
        // recreate rebuilds the activity as a rotation would; afterwards the fragment manager must
        // hold a single LiveVideoFragment.
        app.recreate();
        int players = 0;
        for (Fragment fragment : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            players += fragment instanceof LiveVideoFragment ? 1 : 0;
        }
        assertEquals(1, players);
    }

    @Test
    public void soundTalkAndRecordWhileTheVideoPlays() {
        watch("Cam1");
        app.tap("player_gl_surface"); // the controls, with the sound button
        assertTrue(app.tap("video_volume_iv"));
        app.settle(1000);
        // The latest toast is the failure message, so a refused sound start shows why.
        assertEquals(ShadowToast.getTextOfLatestToast(), OperationState.STARTED, connection("A10000000001").getAudioOptState());
        app.tap("cmd_talk_img_view");
        app.settle(1000);
        assertEquals(OperationState.STARTED, connection("A10000000001").getTalkOptState());
        app.tap("cmd_talk_img_view");
        app.settle(1000);
        // A second tap on talk stops it and returns the state to IDLE.
        assertEquals(OperationState.IDLE, connection("A10000000001").getTalkOptState());
        // Two taps on record, 1.5 s apart, make one clip. It is saved as an .mp4 in the snapshot
        // folder, the same folder the snapshot test counts PNGs in.
        app.tap("cmd_record_img_view");
        app.settle(1500);
        app.tap("cmd_record_img_view");
        app.settle(500);
        assertEquals("The clip was saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, files(FileUtils.getSnapshotDir(account), ".mp4"));
    }

    @Test
    public void leavingWhileTalkingEndsTheTalk() {
        watch("Cam1");
        app.tap("cmd_talk_img_view"); // the sound stays off
        app.settle(1000);
        assertEquals(OperationState.STARTED, connection("A10000000001").getTalkOptState());
        // Leaving the screen while talking must stop the talk; two seconds let the stop reach the
        // device.
        app.back();
        app.settle(2000);
        assertEquals(OperationState.IDLE, connection("A10000000001").getTalkOptState());
    }

    @Test
    public void swipeTurnsTheCameraAndQualityOrientationAndFullScreenFollow() {
        watch("Cam1");
        // A drag from x 60 to 260 along y 200, left to right, must send MOVE_LEFT for channel 1.
        app.dragOn("player_gl_surface", 60, 200, 120, 200, 200, 200, 260, 200);
        app.settle(500);
        assertEquals(PTZ.MOVE_LEFT.getNum(), DanaDevSession.lastPtz("A10000000001", 1));

        app.tap("player_gl_surface");
        assertTrue(app.tap("video_setting_btn"));
        // Choosing horizontal sends the orientation to the camera. Two backs close the dialog and
        // the live screen, so watching again reads the setting back.
        assertTrue(app.tap("video_screen_horizontal_rl"));
        app.settle(500);
        app.back(); // the dialog
        app.back(); // the live screen
        app.settle(2000);
        watch("Cam1");
        app.tap("player_gl_surface");
        app.tap("video_setting_btn");
        // The dialog shows the orientation read back from the camera.
        assertEquals(0xFF33A1C9, ((TextView) app.find("video_screen_horizontal_tv")).getCurrentTextColor());
        app.back();

        // tap returns false when the button is not on screen; the controls are then shown again by
        // tapping the picture.
        if (!app.tap("video_full_screen_btn")) { // the controls went with the dialog
            app.tap("player_gl_surface");
            assertTrue(app.tap("video_full_screen_btn"));
        }
        app.settle(500);
        // Full screen requests the sensor landscape orientation.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.current().getRequestedOrientation());
    }

    @Test
    public void anOfflineCameraDoesNotPlay() {
        // An upward drag scrolls the list so that Cam2 is in view for the tap.
        app.dragOn("dev_video_name_tv", 160, 400, 160, 100);
        assertTrue(app.tap("Cam2"));
        // The offline camera leaves the list on top and shows a toast.
        assertEquals("VideoListActivity", app.current().getClass().getSimpleName());
        assertEquals("The camera is offline", ShadowToast.getTextOfLatestToast());
    }

    /** Double tap on the first tile: that channel full screen, with its controls. */
    private void recorderChannelOne() {
        // The recorder opens DvrNewActivity with split tiles. Double-tapping tile 1, then a settle
        // and an advance, bring that channel up full screen.
        watch("Recorder");
        assertEquals("DvrNewActivity", app.current().getClass().getSimpleName());
        assertTrue(app.doubleTap("dvr_split_screen_rl_1"));
        app.settle(1500);
        app.advance(600);
    }

    @Test
    public void recorderChannelFullScreenSnapshotAndFavourite() {
        app.dragOn("dev_video_name_tv", 160, 400, 160, 100);
        recorderChannelOne();
        // The full-screen title must show channel 1.
        assertTrue(app.texts().contains("dvr_full_screen_channle_title: 1"));
        app.tap("btn_live_video_capture");
        assertEquals("The snapshot was saved", ShadowToast.getTextOfLatestToast());
        app.tap("btn_live_video_attention");
        app.settle(1500);
        // Favouriting updates the app's device object to COLLECT.
        assertEquals(CollectionType.COLLECT, VelravikLife.getInstance().getDeviceById("A10001400001").getCollectionType());
    }

    @Test
    public void recorderSoundPlaysAndARefusedStartSaysSo() {
        app.dragOn("dev_video_name_tv", 160, 400, 160, 100);
        recorderChannelOne();
        // The first tap turns the sound on: a toast while starting, STARTED on the connection, and
        // the selected drawable on the button.
        app.tap("btn_live_video_audio");
        app.settle(1000);
        assertEquals("Turning the sound on…", ShadowToast.getTextOfLatestToast());
        assertEquals(OperationState.STARTED, connection("A10001400001").getAudioOptState());
        ImageView sound = (ImageView) app.find("btn_live_video_audio");
        assertEquals(R.drawable.live_video_control_audio_select, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // The second tap turns the sound off, so the next tap starts it again.
        app.tap("btn_live_video_audio");
        app.settle(1000);
        // Set offline, the recorder refuses the start. The finally brings it back online for later
        // tests in this JVM.
        StubDevices.setOnline("A10001400001", false);
        try {
            app.tap("btn_live_video_audio");
            app.settle(1000);
            assertEquals("Could not turn the sound on", ShadowToast.getTextOfLatestToast());
        } finally {
            StubDevices.setOnline("A10001400001", true);
        }
    }

    @Test
    public void recorderChannelTurnsOnASwipeAcrossItsPicture() {
        app.dragOn("dev_video_name_tv", 160, 400, 160, 100);
        recorderChannelOne();
        // A drag across the full-screen channel from x 60 to 180 must send MOVE_LEFT for channel
        // 1, as the camera swipe does.
        app.dragOn("dvr_full_screen_rl", 60, 250, 100, 250, 140, 250, 180, 250);
        app.settle(500);
        assertEquals(PTZ.MOVE_LEFT.getNum(), DanaDevSession.lastPtz("A10001400001", 1));
    }

    @Test
    public void storageCardPlaybackWithSnapshotAndRecord() {
        app.dragOn("dev_video_name_tv", 160, 400, 160, 100);
        recorderChannelOne();
        // The storage-card button opens RecordVideoActivity. Four seconds cover the search, whose
        // count appears as a toast such as "12 recordings"; the pattern rejects a leading zero.
        app.tap("btn_live_video_sd_record");
        app.settle(4000);
        assertEquals("RecordVideoActivity", app.current().getClass().getSimpleName());
        assertTrue(ShadowToast.getTextOfLatestToast().matches("[1-9][0-9]* recordings"));
        // The day's first recording plays.
        app.settle(2000);
        // The first advance lets the first frame be reported, and the next three seconds must
        // bring the time label to 00:00:03.
        app.advance(600);
        app.advance(3000);
        assertTrue("the timeline follows the playing time", ((TextView) app.find("time")).getText().toString().endsWith(" 00:00:03"));
        app.tap("btn_record_take_photo");
        app.settle(500);
        assertEquals("The snapshot was saved", ShadowToast.getTextOfLatestToast());
        app.tap("btn_record_take_record");
        app.settle(1500);
        app.tap("btn_record_take_record");
        assertEquals("The clip was saved", ShadowToast.getTextOfLatestToast());
        // The playback clip goes to the record folder, not to the snapshot folder used by live
        // video.
        assertEquals(1, files(FileUtils.getRecordDir(account), ".mp4"));
        app.tap("btn_live_video_back");
        app.settle(3000);
        assertEquals("VideoListActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void cloudPlaybackPlays() {
        // Starts cloud playback for Cam1, channel 1, directly on top of the list; the time and the
        // last argument are passed as they stand, and two recordings must be found.
        RecordVideoActivity.startActivity(app.current(), "A10000000001", 1, DeviceType.IPC, 1767261600000L + 60000, 11);
        app.settle(6000);
        assertEquals("2 recordings", ShadowToast.getTextOfLatestToast());
        app.advance(600);
        app.tap("btn_record_take_photo");
        app.settle(500);
        assertEquals("The snapshot was saved", ShadowToast.getTextOfLatestToast());
        app.tap("btn_live_video_back");
        app.settle(3000);
        assertEquals("VideoListActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void aDayWithNoRecordings() {
        // A time of 0 gives a day with no recordings, and a toast says so.
        RecordVideoActivity.startActivity(app.current(), "A10000000001", 1, DeviceType.IPC, 0, 10);
        app.settle(6000);
        assertEquals("No recordings on this day", ShadowToast.getTextOfLatestToast());
    }
}
