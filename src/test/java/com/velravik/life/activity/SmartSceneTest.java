/*
 * Robolectric tests that drive the smart scene screens through AppDriver, then check each change
 * against the platform session as well as the screen. Before each test, an account is logged in
 * and a pattern gesture is stored on the platform. openScene reads the scene list back and returns
 * the first scene marked open, which is how a switch or a saved device state is confirmed. The
 * last test also lives here but checks the doorbell device list, comparing each image view with
 * the drawable resource it was created from.
 */
package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.AppDriver;
import com.velravik.life.R;
import com.velravik.life.VelravikLife;
import com.velravik.video.sdk.device.constant.ProductType;
import com.velravik.stubs.platform.AccountDevices;
import com.velravik.video.sdk.platform.constant.SecurityType;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.entity.DeviceWorkState;
import com.velravik.video.sdk.platform.entity.Scene;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SessionCalls;
import com.velravik.video.sdk.platform.result.GetSceneDeviceWorkStateResult;
import com.velravik.video.sdk.platform.result.GetSceneListResult;
import com.velravik.video.sdk.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Smart scenes from the user centre: list, switch, add entry, devices' states, time setting (K1-K4). */
@RunWith(RobolectricTestRunner.class)
public class SmartSceneTest {
    /**
     * Device id added to the account in the device-state test, and expected as the device in the
     * home scene's state list.
     */
    private static final String CAMERA = "A10000000001";
    private AppDriver driver;
    private String account;

    @Before
    public void login() {
        account = AppDriver.loggedInAccount();
        // The pattern is stored as the MD5 hash of its dot sequence, the same form GestureLockTest
        // compares against.
        String gesture = MD5Util.MD5Hash("0125");
        SessionCalls.ok(h -> Session.getSession().setSecurity(0, SecurityType.PATTERN_UNLOCK, gesture, h));
        driver = new AppDriver();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns null when no scene is open, so a caller's getId then fails with a
     * NullPointerException rather than an assertion message.
     */
    private Scene openScene() {
        GetSceneListResult result = SessionCalls.ok(h -> Session.getSession().getSceneList(0, h));
        for (Scene scene : result.getSceneList()) {
            if (scene.isOpen()) {
                return scene;
            }
        }
        return null;
    }

    @Test
    public void scenesAreListedAndSwitchedAndAddingIsNotOffered() {
        driver.start("UserInfoActivity", Collections.emptyMap());
        driver.tap("user_info_smart_scene");
        driver.settle(1000);
        assertTrue(driver.current() instanceof SmartSceneActivity);
        assertNotNull(driver.find(string(R.string.outting_scene)));

        // The radio button is found inside the parent of the away scene's label, so the click
        // selects that scene's row and not the first button on screen.
        View away = (View) driver.find(string(R.string.outting_scene)).getParent();
        away.findViewById(R.id.rb_smart_scene_selected).performClick();
        driver.settle(1000);
        assertEquals(string(R.string.setting_success), ShadowToast.getTextOfLatestToast());
        // After the switch, the test expects the platform to report the scene with id 2 as the
        // open one.
        assertEquals(2, openScene().getId());

        // This view is looked up by a fixed numeric id, not a resource name; tapping it and then
        // btn_ok must bring only the in-development toast, which shows adding a scene is not
        // offered.
        driver.current().findViewById(10).performClick();
        driver.settle(300);
        driver.tap("btn_ok");
        assertEquals(string(R.string.function_development), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void devicesStatesInASceneAreEditedAndSaved() {
        AccountDevices.add(account, CAMERA, "Living room camera");
        // MainActivity is started so the app loads the new device; the following assertion checks
        // the app knows the camera before the scene is edited.
        driver.start("MainActivity", Collections.emptyMap());
        driver.settle(2000);
        assertNotNull(VelravikLife.getInstance().getDeviceById(CAMERA));

        driver.start("SmartSceneActivity", Collections.emptyMap());
        driver.settle(1000);
        driver.tap(string(R.string.home_scene));
        driver.settle(1000);
        assertTrue(driver.current() instanceof SmartSceneDetailActivity);
        // Expands the device group and toggles the camera's switch, so saving sends the changed
        // state.
        driver.tap("tv_smart_scene_group_name_num");
        driver.tap("cb_child_on_off");
        driver.back();
        driver.tap(string(R.string.save));
        driver.settle(1000);
        assertTrue(driver.current() instanceof SmartSceneActivity);

        Scene home = openScene();
        // The state is read from the platform, not the screen, so a pass shows the save reached
        // the session.
        GetSceneDeviceWorkStateResult states = SessionCalls.ok(
                h -> Session.getSession().getSceneDeviceWorkState(0, home, 1, Integer.MAX_VALUE, h));
        // get(0) assumes the camera is the first device in the home scene's state list.
        DeviceWorkState state = states.getSceneDeviceStateList().get(0);
        assertEquals(CAMERA, state.getDeviceId());
        assertEquals(WorkState.ON, state.getWorkState());

        // The time setting screen is opened directly with the scene, and must show that scene's
        // name.
        SmartSceneTimeSettingActivity.startActivity(driver.current(), home);
        driver.settle(300);
        assertNotNull(driver.find(string(R.string.home_scene)));
    }

    @Test
    public void clockOfASceneOpensItsTimeSetting() throws Exception {
        driver.start("SmartSceneActivity", Collections.emptyMap());
        driver.settle(1000);
        driver.tap(string(R.string.home_scene));
        driver.settle(1000);
        // tapTitle returns whether a right title button was found and tapped; the clock must open
        // the time setting screen for the same scene.
        assertTrue(driver.tapTitle("right"));
        assertTrue(driver.current() instanceof SmartSceneTimeSettingActivity);
        assertNotNull(driver.find(string(R.string.home_scene)));
    }

    @Test
    public void doorbellListShowsBatteryLinkAndLock() {
        AccountDevices.add(account, "A10000000004", "Front door bell");
        driver.start("MainActivity", Collections.emptyMap());
        driver.settle(1500);
        driver.start("DevListActivity", Collections.singletonMap("title", ProductType.DOORBELL.getType()));
        driver.settle(2000);
        assertEquals("Front door bell", ((TextView) driver.find("door_bell_dev_name")).getText().toString());
        assertEquals(R.drawable.ic_power_4, drawable("door_bell_power_img"));
        assertEquals(R.drawable.ic_wifi_quality_4, drawable("door_bell_wifi_img")); // link quality 90
        assertEquals(R.drawable.ic_dev_list_door_lock_close, drawable("door_bell_dev_img")); // lock state 402
    }

    /**
     * Compares by the resource id the drawable was created from, read through Robolectric's
     * shadow, so the check only works when the image was set from a resource and not from a
     * bitmap.
     */
    private int drawable(String id) {
        return shadowOf(((ImageView) driver.find(id)).getDrawable()).getCreatedFromResId();
    }
}
