/*
 * Exercises the home screen and the screens it leads to for an account that may own a camera and a
 * doorbell: counts, lists and menus, alarm and system messages, notifications, analytics page
 * reports and network prompts. logIn sets a pattern security code first. addDevices frees and adds
 * the two devices, and removeDevices deletes them after each test, ignoring failures when a test
 * added none. openHome starts MainActivity and returns the text dump that assertions search. Tests
 * that change device battery or network state restore it in finally, so the next test starts as
 * before.
 */
package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.velravik.life.AppDriver;
import com.velravik.life.R;
import com.velravik.life.VelravikLife;
import com.velravik.life.zbar.ZbarScanActivity;
import com.velravik.stubs.StubDevices;
import com.velravik.stubs.platform.AccountDevices;
import com.velravik.video.jni.DanaPush;
import com.velravik.video.sdk.platform.constant.PushMsgType;
import com.velravik.video.sdk.platform.constant.SceneType;
import com.velravik.video.sdk.platform.constant.SecurityType;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.entity.PushMsg;
import com.velravik.video.sdk.platform.entity.Scene;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SessionCalls;
import com.velravik.video.sdk.platform.result.GetPushMsgListResult;
import com.velravik.video.sdk.platform.result.GetSceneListResult;
import com.velravik.video.sdk.platform.result.GetSystemMsgListResult;
import com.velravik.video.sdk.service.VelravikService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Home dashboard, device lists and their menus (B1-B7), alarm messages (H5) and the alarm notification (H3) for a
 * user with a camera and a doorbell of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String CAMERA = "A10000000001";
    private static final String DOORBELL = "A10000000004";

    private final AppDriver driver = new AppDriver();

    @Before
    public void logIn() {
        String account = AppDriver.loggedInAccount();
        // A gesture code is set, so home does not open the gesture setup first.
        SessionCalls.ok(h -> Session.getSession().setSecurity(0, SecurityType.PATTERN_UNLOCK, "0123abcd", h));
    }

    @After
    public void removeDevices() {
        // SessionCalls.ok throws AssertionError when the call fails, and the catch takes that to
        // mean the device was never added.
        for (String id : new String[] {CAMERA, DOORBELL}) {
            try {
                SessionCalls.ok(h -> Session.getSession().deleteDevice(0, id, h));
            } catch (AssertionError notAdded) {
                // this test added none
            }
        }
    }

    private void addDevices() {
        // other test classes of this JVM may have left these stand-in devices on their accounts
        AccountDevices.remove(CAMERA);
        AccountDevices.remove(DOORBELL);
        // The names given here are the texts the list assertions look for.
        SessionCalls.ok(h -> Session.getSession().addDevice(0, CAMERA, "Living room camera", h));
        SessionCalls.ok(h -> Session.getSession().addDevice(0, DOORBELL, "Front door bell", h));
    }

    private List<String> openHome() {
        driver.start("MainActivity", Collections.emptyMap());
        // A 1.5 s settle lets home load its counts before the text dump is taken.
        driver.settle(1500);
        return driver.texts();
    }

    @Test
    public void homeCountsListsAndMenus() {
        addDevices();
        List<String> home = openHome();
        // Home must count one doorbell and one open camera.
        assertTrue(home.toString(), home.contains("doorbell_type_num_tv: 1"));
        assertTrue(home.toString(), home.contains("video_open_num_tv: 1"));

        driver.tap("video_type_tv");
        driver.settle(1500);
        assertEquals(VideoListActivity.class, driver.current().getClass());
        assertTrue(driver.texts().contains("dev_video_name_tv: Living room camera"));
        driver.tap("dev_video_more_action_iv");
        assertTrue(driver.texts().contains("text1: Delete device"));
        // This camera is online, so its menu has no network item;
        // offlineCameraMenuOpensItsNetworkSetup covers the offline case.
        assertFalse("offline only", driver.texts().contains("text1: Network settings"));
        driver.tap("Alarm messages");
        driver.settle(1500);
        assertEquals(MessageActivity.class, driver.current().getClass());
        assertTrue(driver.texts().contains("device_name: Living room camera"));
        assertFalse("this device's only", driver.texts().contains("device_name: Front door bell"));
        // The extra second lets the message screen mark its rows read on the platform before the
        // list is fetched directly.
        driver.settle(1000);
        GetPushMsgListResult list = SessionCalls.ok(h -> Session.getSession().getPushMsgList(0, CAMERA, 1, 30, h));
        assertTrue("listed rows are marked read", list.getPushMsgList().get(0).isRead());

        driver.back();
        driver.back();
        driver.back();
        driver.tap("doorbell_type_tv");
        driver.settle(1500);
        assertEquals(DevListActivity.class, driver.current().getClass());
        assertTrue(driver.texts().contains("door_bell_dev_name: Front door bell"));
        driver.tap("door_bell_dev_more_action");
        assertTrue(driver.texts().contains("text1: Device settings"));
        // Deleting from the doorbell menu empties the list and leaves the doorbell with no owner
        // on the platform.
        driver.tap("Delete device");
        driver.settle(1500);
        assertTrue(driver.texts().contains("dev_num_tv: 0 devices"));
        assertEquals(null, AccountDevices.owner(DOORBELL));
    }

    @Test
    public void doorbellAlarmsOnHomeAreTheDoorbellsOwn() {
        addDevices();
        openHome();
        driver.settle(2000);
        // The doorbell's own abnormal-message count, fetched from the platform directly, is the
        // number home must show.
        int own = Session.getSession().getDeviceStatisticalInfo(Collections.singletonList(DOORBELL))
                .getStatisticalList().get(0).getAbnormalMsg();
        // the camera's unread alarms stay out of the doorbells' count
        assertTrue(driver.texts().toString(), driver.texts().contains("doorbell_alarm_num_tv: " + own));
    }

    @Test
    public void sceneSwitchedFromHome() {
        // The extra asks home to update from the platform; FLAG_ACTIVITY_NEW_TASK is needed
        // because the start comes from the application context, not an activity.
        VelravikLife.getInstance().startActivity(new Intent(VelravikLife.getInstance(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_NEED_UPDATE_FROM_PLAT, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.settle(1500);
        driver.tap("scene_select_tv");
        assertTrue(driver.tap("Away"));
        driver.settle(1500);
        assertTrue(driver.texts().contains("scene_select_tv: Away"));
        GetSceneListResult scenes = SessionCalls.ok(h -> Session.getSession().getSceneList(0, h));
        for (Scene scene : scenes.getSceneList()) {
            // After choosing Away, only the leave-home scene may be open and every other scene
            // must be closed; the scene's name serves as the failure message.
            assertEquals(scene.getName(), scene.getType() == SceneType.LEAVE_HOME, scene.isOpen());
        }
    }

    @Test
    public void titleButtonsOpenTheUserCentreAndTheScanner() throws Exception {
        addDevices();
        openHome();
        // tapTitle presses the title bar's left or right button.
        driver.tapTitle("left");
        assertEquals(UserInfoActivity.class, driver.current().getClass());
        driver.back();
        driver.tapTitle("right");
        assertEquals(ZbarScanActivity.class, driver.current().getClass());
    }

    @Test
    public void doorbellListPullDownReadsStateAgain() {
        addDevices();
        openHome();
        driver.tap("doorbell_type_tv");
        driver.settle(1500);
        assertEquals(R.drawable.ic_power_4, drawable("door_bell_power_img"));
        // The battery is changed on the device object, and the finally sets it back to 80 for
        // later tests.
        StubDevices.get(DOORBELL).battery = 20;
        try {
            // the pull must reach three times the header's height: longer than this host's small window
            driver.drag(160, 200, 160, 510);
            driver.settle(1500);
            assertEquals(R.drawable.ic_power_1, drawable("door_bell_power_img"));
        } finally {
            StubDevices.get(DOORBELL).battery = 80;
        }
    }

    private int drawable(String id) {
        // Returns the resource id the image's drawable was created from, through its Robolectric
        // shadow, so drawables are compared by id.
        return shadowOf(((ImageView) driver.find(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void alarmNotificationOpensMessages() {
        addDevices();
        openHome();
        PushMsg msg = new PushMsg();
        msg.setDeviceId(CAMERA);
        msg.setMsgType(PushMsgType.MOTION);
        msg.setMsgTitle("Motion detected");
        // The push action carrying a PushMsg extra; exactly one notification must be posted in
        // response.
        driver.broadcast(new Intent("com.velravik.video.sdk.action.ACTION_PUSH")
                .putExtra("com.velravik.video.sdk.extra.EXTRA_PUSH_MSG", msg));
        NotificationManager manager = (NotificationManager) VelravikLife.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's content intent is started the way a tap would start it.
        VelravikLife.getInstance().startActivity(shadowOf(shown.get(0).contentIntent).getSavedIntent()
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.settle(1500);
        assertEquals(MessageActivity.class, driver.current().getClass());
        // The message type arrives as a number: a typed request opens both tabs, with every device's alarms.
        assertTrue(driver.texts().contains("first_tab_content: System"));
        assertTrue(driver.texts().contains("device_name: Front door bell"));
    }

    @Test
    public void smokeAlarmPushPutsUpItsAlarmNotification() {
        addDevices();
        openHome();
        // The push service's message as the push library hands it on: type 11, a smoke alarm.
        DanaPush.PushMsgInfo push = new DanaPush.PushMsgInfo();
        push.danaMsgBody = new DanaPush.DanaMsgBody();
        push.danaMsgBody.deviceId = CAMERA;
        push.danaMsgBody.pushId = "smoke-1";
        push.danaMsgBody.type = 11;
        // The service is built and created by Robolectric and handed the push directly; home stays
        // on top, and the only change is the notification.
        Robolectric.buildService(VelravikService.class).create().get().onReceiveDanaPushMessage(push);
        driver.settle(500);
        assertEquals(MainActivity.class, driver.current().getClass());
        assertEquals(Collections.singletonList("Alarm: Smoke detected: Living room camera"), driver.notifications());
    }

    @Test
    public void homeKeyLeavesARunningNotificationThatOpensHome() {
        openHome();
        // A close-system-dialogs broadcast with reason homekey is how a Home key press reaches the
        // app.
        driver.broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        NotificationManager manager = (NotificationManager) VelravikLife.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification running = shadowOf(manager).getAllNotifications().get(0);
        // The running notification must be ongoing, so the user cannot swipe it away.
        assertTrue((running.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(driver.openNotification("Velravik Life is running"));
        driver.settle(1500);
        assertEquals(MainActivity.class, driver.current().getClass());
        assertTrue("scenes asked of the platform", driver.texts().contains("scene_select_tv: Home"));
        // Once it has been opened, no notification remains.
        assertTrue(driver.notifications().isEmpty());
    }

    @Test
    public void systemMessageListedAndMarkedRead() {
        String me = Session.getSession().getUsername();
        String owner = SessionCalls.newAccount(); // the camera's owner, on another phone, shares it with this user
        // The devices are added and shared in the owner's session, and logging back in as me then
        // opens this user's messages.
        addDevices();
        SessionCalls.ok(h -> Session.getSession().shareDevice(0, CAMERA, ShareActionType.ADD_PRIVATE_SHARE, me, h));
        SessionCalls.login(me);
        driver.start("UserInfoActivity", Collections.emptyMap());
        driver.tap("user_info_message");
        driver.settle(1000);
        driver.tap("first_tab_content");
        driver.settle(1500);
        // The share's system message must name the owner somewhere in the texts.
        assertTrue(String.join("|", driver.texts()).contains(owner));
        GetSystemMsgListResult list = SessionCalls.ok(h -> Session.getSession().getSystemMsgList(0, "", 1, 30, h));
        assertTrue("listed rows are marked read", list.getSystemMsgList().get(0).isHasRead());
    }

    @Test
    public void alarmPicturesAreShownAndKeptInTheImageCache() {
        addDevices();
        // Opened for the camera alone, the message screen must show its first alarm picture as a
        // loaded bitmap.
        driver.start("MessageActivity", Collections.singletonMap("com.velravik.video.extra.DEVICE_ID", CAMERA));
        driver.settle(2000);
        assertTrue(((ImageView) driver.find("msg_img")).getDrawable() instanceof BitmapDrawable);
        driver.back();
        // After leaving, the http folder under the cache dir must hold exactly the camera's two
        // alarm pictures.
        String[] kept = new File(VelravikLife.getInstance().getCacheDir(), "http").list();
        assertEquals("the camera's two alarm pictures", 2, kept.length);
    }

    @Test
    public void pagesAreReportedToAnalytics() {
        addDevices();
        openHome();
        // pages() lists page starts and ends in order, and only entries after before belong to
        // this tap: home's end, then the camera list's start.
        int before = MobclickAgent.pages().size();
        driver.tap("video_type_tv");
        driver.settle(1000);
        List<String> reported = MobclickAgent.pages().subList(before, MobclickAgent.pages().size());
        assertEquals(Arrays.asList("end " + MainActivity.class.getName(), "start " + VideoListActivity.class.getName()),
                reported);
    }

    @Test
    public void withoutNetworkThePromptOffersTheNetworkSettings() {
        addDevices();
        openHome();
        // The network is cut, and the finally restores it so later tests are connected.
        driver.network(false);
        try {
            driver.tap("video_type_tv");
            driver.settle(1500);
            assertTrue(driver.texts().contains("message: The network is not available. Open the network settings?"));
            driver.tap("OK"); // opens the system's network settings (which this host has not)
            driver.tap("Cancel"); // the list's second call failed too
            assertFalse(driver.texts().toString().contains("network settings"));
            // After Cancel the prompt is gone, and the list still shows the camera.
            assertTrue(driver.texts().contains("dev_video_name_tv: Living room camera"));
        } finally {
            driver.network(true);
        }
    }

    @Test
    public void theNetworkPromptOutlivesARotation() {
        addDevices();
        openHome();
        driver.network(false);
        try {
            driver.tap("video_type_tv");
            driver.settle(1500);
            // recreate rebuilds the screen as a rotation would, and the prompt must be shown again
            // afterwards.
            driver.recreate();
            driver.settle(500);
            assertTrue(driver.texts().contains("message: The network is not available. Open the network settings?"));
        } finally {
            driver.network(true);
        }
    }

    @Test
    public void offlineCameraMenuOpensItsNetworkSetup() {
        String offline = "A10000000002";
        // The finally frees this id again, because removeDevices deletes only CAMERA and DOORBELL.
        AccountDevices.remove(offline);
        SessionCalls.ok(h -> Session.getSession().addDevice(0, offline, "Garage camera", h));
        try {
            openHome();
            driver.tap("video_type_tv");
            driver.settle(1500);
            driver.tap("dev_video_more_action_iv");
            driver.tap("Network settings");
            assertEquals(DeviceConnSettingActivity.class, driver.current().getClass()); // through DevSortActivity
        } finally {
            AccountDevices.remove(offline);
        }
    }

    @Test
    public void deleteOfADeviceGoneElsewhereFails() {
        addDevices();
        openHome();
        driver.tap("video_type_tv");
        driver.settle(1500);
        // The device is deleted on the platform while the list still shows it, so the menu's
        // delete is refused.
        SessionCalls.ok(h -> Session.getSession().deleteDevice(0, CAMERA, h));
        driver.tap("dev_video_more_action_iv");
        driver.tap("Delete device");
        driver.settle(1500);
        // The platform refuses (no such device of this account): its code is shown, the row stays.
        assertEquals("ErrorCode:5004", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.texts().contains("dev_video_name_tv: Living room camera"));
    }

    @Test
    public void noDevices() {
        List<String> home = openHome();
        // With no devices, home shows the first-device prompt and the camera list shows no device
        // rows.
        assertTrue(home.toString(), home.contains("Tap here to add your first device"));
        driver.start("VideoListActivity", Collections.emptyMap());
        driver.settle(1500);
        assertFalse(driver.texts().toString().contains("dev_video_name_tv"));
    }
}
