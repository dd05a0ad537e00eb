package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velravik.life.AppDriver;
import com.velravik.life.VelravikLife;
import com.velravik.life.db.entity.UserInfoEntity.AccountType;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.stubs.StubServers;
import com.velravik.stubs.platform.AccountDevices;
import com.velravik.video.sdk.device.constant.OperationState;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SessionCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Live video and playback (E1–E9, F1–F4) from the camera list, against the device stand-in (no decoded frames). */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void logIn() {
        StubServers.start();
        String account = SessionCalls.newAccount();
        for (String id : new String[] {"A10000000001", "A10000000002", "A10000000003"}) {
            AccountDevices.remove(id);
            SessionCalls.ok(h -> Session.getSession().addDevice(0, id, "Cam" + id.substring(11), h));
        }
        UserInfoDBUtil.saveLoginUser(account, "secret1", "86", AccountType.EMAIL, true, true, System.currentTimeMillis());
        app.start("VideoListActivity", Collections.<String, String>emptyMap());
        app.settle(2000);
    }

    private OperationState videoState(String deviceId) {
        return VelravikLife.getInstance().getDeviceById(deviceId).getConnection().getVideoOptState();
    }

    @Test
    public void liveVideoStartsButSnapshotTalkAndRecordWaitForAFrame() {
        assertTrue(app.tap("Cam1"));
        app.settle(3000);
        assertEquals("VideoActivity", app.current().getClass().getSimpleName());
        assertEquals(OperationState.STARTED, videoState("A10000000001"));
        assertNotEquals(View.VISIBLE, app.current().findViewById(com.velravik.life.R.id.video_loading_layout).getVisibility());
        app.tap("cmd_take_photo_view");
        assertEquals("Snapshots can be taken while the video plays", ShadowToast.getTextOfLatestToast());
        app.tap("cmd_record_img_view");
        assertEquals("Recording works while the video plays", ShadowToast.getTextOfLatestToast());
        app.tap("cmd_talk_img_view");
        assertEquals("Talk works while the video plays", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOfflineCameraDoesNotPlay() {
        app.drag(160, 400, 160, 100);
        assertTrue(app.tap("Cam2"));
        assertEquals("VideoListActivity", app.current().getClass().getSimpleName());
        assertEquals("The camera is offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dvrShowsItsChannels() {
        assertTrue(app.tap("Cam3"));
        app.settle(3000);
        assertEquals("DvrNewActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().contains("dvr_split_screen_channle_title_4: 4"));
    }

    @Test
    public void sdPlaybackListsTheDaysRecordings() {
        assertTrue(app.tap("Cam3"));
        app.settle(3000);
        // As DvrNewActivity's storage-card button opens it (that button shows with the controls, after a frame).
        RecordVideoActivity.startActivity(app.current(), "A10000000003", 1, DeviceType.DVR, 0, 10);
        app.settle(6000);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("[1-9][0-9]* recordings"));
    }

    @Test
    public void cloudPlaybackPlaysAndRecordAsksForAFrame() {
        RecordVideoActivity.startActivity(app.current(), "A10000000001", 1, DeviceType.IPC, 1767261600000L + 60000, 11);
        app.settle(6000);
        assertEquals("2 recordings", ShadowToast.getTextOfLatestToast());
        app.tap("btn_record_take_record");
        assertEquals("Recording works while the video plays", ShadowToast.getTextOfLatestToast());
        // Leaving waits for a start in progress: only a started playback lets the screen close.
        app.tap("btn_live_video_back");
        app.settle(3000);
        assertEquals("VideoListActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void aDayWithNoRecordings() {
        RecordVideoActivity.startActivity(app.current(), "A10000000001", 1, DeviceType.IPC, 0, 10);
        app.settle(6000);
        assertEquals("No recordings on this day", ShadowToast.getTextOfLatestToast());
    }
}
