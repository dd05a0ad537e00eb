/*
 * Checks the set-up of two cameras that are not online yet: AirLink after a scan, joining the
 * camera's own access point, re-configuring one from the device list, and adding one found on the
 * LAN. Before each test, setUp logs in an account, takes both cameras off every account, marks
 * them offline, gives the phone two Wi-Fi networks and opens the scanner. Tests feed a camera
 * frame holding a device ID, walk the screens, then check the camera's online flag in StubDevices
 * and the activity on top. Waits for online state poll with settleUntil, because the screens only
 * learn of it by asking again.
 */
package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velravik.life.AppDriver;
import com.velravik.life.R;
import com.velravik.life.zbar.AddDeviceActivity;
import com.velravik.stubs.StubDevices;
import com.velravik.stubs.platform.AccountDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Network set-up of a device that is not online yet: AirLink, the device's access point, re-configuring, LAN (C2, C5-C9, M1). */
@RunWith(RobolectricTestRunner.class)
public class DeviceNetworkSetupTest {

    /**
     * Two separate IDs let the access-point test check that only the camera whose network the
     * phone joined came online.
     */
    private static final String AIRLINK_CAMERA = "A10000000008";
    private static final String AP_CAMERA = "A10000000009";
    private AppDriver driver;
    private String account;

    @Before
    public void setUp() {
        account = AppDriver.loggedInAccount();
        for (String id : new String[]{AIRLINK_CAMERA, AP_CAMERA}) {
            // Removing the device and marking it offline lets each scan treat it as a new,
            // unconfigured camera.
            AccountDevices.remove(id);
            StubDevices.setOnline(id, false);
        }
        driver = new AppDriver();
        // HomeNet, listed first, is the network the set-up screen then shows as the phone's own.
        driver.wifi("HomeNet", "OfficeNet");
        driver.start("ZbarScanActivity", Collections.<String, String>emptyMap());
    }

    @Test
    public void airLinkBringsScannedOfflineDeviceOnline() throws Exception {
        driver.cameraFrame(AIRLINK_CAMERA);
        driver.settle(1000);
        assertEquals(DeviceConnSettingActivity.class, driver.current().getClass());
        assertEquals("HomeNet", ((TextView) driver.find("wlan_content_tv")).getText().toString());
        driver.type("wlan_password_content_edit", "pass1234");
        driver.tap("next_step_btn");
        // The camera is marked online in StubDevices before the app notices, so the test polls
        // until the add screen opens.
        settleUntil(() -> driver.current() instanceof AddDeviceActivity);
        assertTrue(StubDevices.get(AIRLINK_CAMERA).online);
        assertEquals(AddDeviceActivity.class, driver.current().getClass());
    }

    @Test
    public void networkNameHoldingTheWordSsidIsShown() throws Exception {
        // Replaces the network list with one name containing "ssid", which must be shown as it is.
        driver.wifi("home-ssid");
        driver.cameraFrame(AIRLINK_CAMERA);
        driver.settle(1000);
        assertEquals("home-ssid", ((TextView) driver.find("wlan_content_tv")).getText().toString());
    }

    @Test
    public void accessPointSetUpBringsDeviceOnline() throws Exception {
        toDeviceAccessPoint();
        driver.type("wlan_password_content_edit", "pass1234");
        driver.tap("next_step_btn");
        driver.settle(1000);
        assertEquals(DeviceApStepFourActivity.class, driver.current().getClass());
        assertTrue(StubDevices.get(AP_CAMERA).online);
        assertFalse("only the device on whose access point the phone was", StubDevices.get(AIRLINK_CAMERA).online);
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        // The expected network id comes from the name: the absolute value of its hash code modulo
        // 100, plus one, so it lies between 1 and 100.
        assertEquals("the phone goes back to the network it was on before", Math.abs("HomeNet".hashCode() % 100) + 1,
                (int) org.robolectric.Shadows.shadowOf(wifi).getLastEnabledNetwork().first);
        // Moves the clock on before tapping next on the final access-point step.
        driver.advance(3000);
        driver.tap("ap_step_four_next_step_btn");
        settleUntil(() -> driver.current() instanceof AddDeviceActivity);
        assertEquals(AddDeviceActivity.class, driver.current().getClass());
    }

    @Test
    public void onlineWaitShownAgainKeepsItsCountdown() {
        // Shows the same wait dialog twice. The second call must not restart or close it, so it is
        // still showing 500 ms later.
        com.velravik.life.utils.DeviceAddProgressDialog wait = new com.velravik.life.utils.DeviceAddProgressDialog(driver.current());
        wait.showDialog();
        wait.showDialog();
        driver.settle(500);
        assertTrue(wait.isShowing());
        wait.dismissDialog();
    }

    @Test
    public void phoneWifiIsPickedFromList() throws Exception {
        toDeviceAccessPoint();
        driver.tap("wlan_arrow_img");
        assertEquals(PhoneWifiActivity.class, driver.current().getClass());
        // Taps the list row by its text.
        driver.tap("OfficeNet");
        assertEquals(DeviceConnSettingActivity.class, driver.current().getClass());
        assertEquals("OfficeNet", ((TextView) driver.find("wlan_content_tv")).getText().toString());
    }

    @Test
    public void offlineDeviceIsReconfiguredFromList() {
        AccountDevices.add(account, AIRLINK_CAMERA, "Yard");
        driver.start("MainActivity", Collections.<String, String>emptyMap());
        driver.settle(1500);
        driver.gesture("gesture_lock_view", "0125"); // the new account's unlock pattern, asked for over the home screen
        driver.gesture("gesture_lock_view", "0125");
        driver.settle(800);
        driver.tap("video_type_tv");
        driver.settle(1500);
        driver.tap("dev_video_more_action_iv");
        // Taps the menu item by its string resource, so the test follows the app's own wording.
        driver.tap(text(R.string.dev_more_action_net_setting));
        driver.settle(1000);
        driver.type("wlan_password_content_edit", "pass1234");
        driver.tap("next_step_btn");
        // Done once the latest toast is the success message. The check must still be made after
        // the loop, since settleUntil itself never fails.
        settleUntil(() -> text(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubDevices.get(AIRLINK_CAMERA).online);
        assertEquals("back on the list", VideoListActivity.class, driver.current().getClass());
        driver.tap("dev_video_more_action_iv");
        // The device list's texts are "id: text" pairs. Once the camera is online, its menu must
        // no longer offer network set-up.
        assertFalse(driver.texts().contains("text1: " + text(R.string.dev_more_action_net_setting)));
    }

    @Test
    public void lanDeviceIsAddedFromList() throws Exception {
        // tapTitle reports whether the title button was found, so a missing button fails here
        // rather than later.
        assertTrue(driver.tapTitle("second-right"));
        driver.settle(1500);
        assertEquals(LanDevActivity.class, driver.current().getClass());
        AdapterView<?> list = (AdapterView<?>) driver.find("lv_lan_dev");
        View row = null;
        // An AdapterView only builds the rows in view, so the test moves the selection row by row
        // until the device's text exists.
        for (int i = 0; row == null && i < list.getCount(); i++) { // the user scrolls down to the device
            list.setSelection(i);
            driver.settle(100);
            row = driver.find("ID: " + AP_CAMERA);
        }
        // Climbs to the row view that the list holds directly, because the add button is looked up
        // inside that row.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_lan_dev_add_dev).performClick();
        driver.settle(500);
        assertEquals(CheckConnTypeActivity.class, driver.current().getClass());
    }

    /** Scan, choose the access-point method, join the device's own Wi-Fi, find it: the network settings screen. */
    private void toDeviceAccessPoint() throws Exception {
        driver.cameraFrame(AP_CAMERA);
        driver.settle(1000);
        assertEquals(CheckConnTypeActivity.class, driver.current().getClass());
        driver.tap("rl_type_ap");
        driver.tap("ap_step_one_next_step_btn");
        // The phone now sees the camera's own network, named "VL-" plus its ID, ahead of its usual
        // two.
        driver.wifi("VL-" + AP_CAMERA, "HomeNet", "OfficeNet");
        driver.tap("ap_step_two_next_step_btn");
        driver.settle(1000);
        assertEquals(DeviceConnSettingActivity.class, driver.current().getClass());
    }

    /** The set-up screens ask the platform every ten seconds whether the device is online. */
    private void settleUntil(java.util.function.BooleanSupplier done) {
        // At most 30 rounds of 500 ms, about 15 seconds, which covers the screens' ten-second
        // checks.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            driver.settle(500);
        }
    }

    /**
     * Reads the app's string resources, so expected texts match what the screens show.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
