/*
 * Drives the app through AppDriver, starting from the QR scan screen, to test how devices are
 * added. Scanning a free camera opens AddDeviceActivity, where a room button sets the alias and
 * confirming registers the device under the logged-in account. Other cases cover pairing a scanned
 * sensor with a hub, an empty ID, a device owned by another account, and the AirLink Wi-Fi screen
 * that brings an offline device online. setUp resets ownership and online state in the stub
 * stores, so each test starts from the same data.
 */
package com.velravik.life.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velravik.life.AppDriver;
import com.velravik.life.R;
import com.velravik.life.activity.DevSortActivity;
import com.velravik.stubs.StubDevices;
import com.velravik.stubs.platform.AccountDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Adding a device from the QR scanner: scan, add by ID with a room name, the error paths, the AirLink screen (C1-C4, C10). */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {

    private static final String CAMERA = "A10000000007";
    private static final String OFFLINE_CAMERA = "A10000000008";
    private static final String HUB = "A1000000000A";
    private static final String SENSOR = "2002A0000002";
    private AppDriver driver;
    private String account;

    @Before
    public void setUp() {
        // Both cameras are removed from every account and one is marked offline, so tests that add
        // them never meet an already-added state from an earlier test.
        account = AppDriver.loggedInAccount();
        AccountDevices.remove(CAMERA);
        AccountDevices.remove(OFFLINE_CAMERA);
        StubDevices.setOnline(OFFLINE_CAMERA, false);
        driver = new AppDriver();
        // The Wi-Fi name is set before any screen starts; the AirLink test later expects it in the
        // SSID field.
        driver.wifi("HomeNet");
        driver.start("ZbarScanActivity", Collections.<String, String>emptyMap());
    }

    @Test
    public void scannedDeviceIsAddedWithRoomName() throws Exception {
        // Scanning a device that nobody owns goes straight to the add screen.
        assertTrue(driver.cameraFrame(CAMERA));
        assertEquals(AddDeviceActivity.class, driver.current().getClass());
        driver.tap("rb_kitchen");
        driver.tap("confirm");
        driver.settle(1500);
        assertEquals(text(R.string.add_device_success), ShadowToast.getTextOfLatestToast());
        assertEquals(account, AccountDevices.owner(CAMERA));
        // The alias is the chosen room's name followed by a dash, with nothing after the dash
        // because no device name was typed.
        assertEquals(text(R.string.kitchen) + "-", AccountDevices.alias(CAMERA));
    }

    @Test
    public void scannedSensorIsPairedToHub() throws Exception {
        // These steps clear any earlier pairing on both sides and make HUB unowned, so the hub
        // added below is the account's only hub.
        StubDevices.get(HUB).sensors.clear();
        StubDevices.get(SENSOR).parent_id = "";
        AccountDevices.remove(HUB);
        // A camera is owned as well, so the hub list shown after the scan has to leave it out
        // rather than list every device.
        AccountDevices.add(account, CAMERA, "Hall");
        // The title's right button opens manual entry by ID, which is used here to add the hub
        // before the sensor is scanned.
        driver.tapTitle("right");
        driver.type("device_id", HUB);
        driver.tap("confirm");
        driver.settle(1500);
        driver.start("ZbarScanActivity", Collections.<String, String>emptyMap());
        driver.cameraFrame(SENSOR);
        driver.settle(1000);
        String hubs = String.join("|", driver.texts());
        assertTrue(hubs.contains("tv_device_id: ID:" + HUB));
        // split with limit -1 keeps trailing empty parts, so the piece count minus one equals the
        // number of tv_device_id rows; one row gives two pieces and a count of 1.
        assertEquals("only the hub can take the sensor", 1, hubs.split("tv_device_id", -1).length - 1);
        driver.type("device_name", "Stairs");
        driver.tap("confirm");
        driver.settle(3000);
        assertEquals(text(R.string.add_device_success), ShadowToast.getTextOfLatestToast());
        // A successful pairing shows up on the sensor as a parent set to the hub and a name set to
        // the typed text.
        assertEquals(HUB, StubDevices.get(SENSOR).parent_id);
        assertEquals("Stairs", StubDevices.get(SENSOR).name);
    }

    @Test
    public void emptyDeviceIdIsRefused() throws Exception {
        assertTrue(driver.tapTitle("right"));
        driver.tap("confirm");
        assertEquals(text(R.string.deviceid_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(AddDeviceActivity.class, driver.current().getClass());
    }

    @Test
    public void deviceOfAnotherAccountShowsItsOwner() throws Exception {
        AccountDevices.add("neighbour@example.com", CAMERA, "Theirs");
        driver.cameraFrame(CAMERA);
        driver.settle(1000);
        // Scanning an owned device opens DevSortActivity, whose text shows the "added by other"
        // message followed by the owner's address.
        assertEquals(DevSortActivity.class, driver.current().getClass());
        assertTrue(String.join("|", driver.texts()).contains(text(R.string.dev_added_by_other) + " neighbour@"));

        driver.back();
        // Adding the same ID by hand is refused with a toast, and the owner stays unchanged.
        driver.tapTitle("right");
        driver.type("device_id", CAMERA);
        driver.tap("confirm");
        driver.settle(1000);
        assertEquals(text(R.string.device_is_added), ShadowToast.getTextOfLatestToast());
        assertEquals("neighbour@example.com", AccountDevices.owner(CAMERA));
    }

    @Test
    public void airLinkScreenBringsDeviceOnlineThenAddsIt() {
        driver.start("AirLinkActivity", Collections.singletonMap("DEVICE_ID", OFFLINE_CAMERA));
        assertEquals("HomeNet", ((android.widget.TextView) driver.find("wlan_ssid")).getText().toString());
        driver.type("wlan_psw", "pass1234");
        driver.tap("next_step");
        // At most four steps of five seconds each, 20 s of simulated time, may pass before the add
        // screen has to be open.
        for (int i = 0; i < 4 && !(driver.current() instanceof AddDeviceActivity); i++) {
            driver.advance(5000); // it asks the platform every five seconds
            driver.settle(500);
        }
        assertTrue(StubDevices.get(OFFLINE_CAMERA).online);
        assertEquals(AddDeviceActivity.class, driver.current().getClass());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
