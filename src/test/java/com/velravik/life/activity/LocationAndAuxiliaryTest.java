/*
 * Puts two cameras on a logged-in account and opens the camera list. One camera must show a
 * province and city found for its address, the other the app's unknown-location string. A separate
 * test checks that the auxiliary-device screen starts as an AddAuxiliaryActivity.
 */
package com.velravik.life.activity;

import static org.junit.Assert.assertTrue;

import com.velravik.life.AppDriver;
import com.velravik.life.R;
import com.velravik.stubs.platform.AccountDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** A camera's location text from the IP location service, or its fallback (O1), and the auxiliary-device page (O6). */
@RunWith(RobolectricTestRunner.class)
public class LocationAndAuxiliaryTest {
    private AppDriver driver;
    private String account;

    @Before
    public void login() {
        account = AppDriver.loggedInAccount();
        driver = new AppDriver();
    }

    @Test
    public void cameraLocationIsFoundByItsAddressOrUnknown() {
        // Each id is freed from any account that holds it, then added to this account.
        AccountDevices.remove("A10000000001");
        AccountDevices.remove("A10000000007");
        AccountDevices.add(account, "A10000000001", "Living room camera");
        AccountDevices.add(account, "A10000000007", "Hall camera");
        driver.start("VideoListActivity", Collections.emptyMap());
        // Three seconds let the location lookups answer before the texts are read.
        driver.settle(3000);
        List<String> texts = driver.texts();
        // The middle dot joins province and city in the shown text.
        assertTrue(texts.toString(), texts.contains("dev_video_location_tv: Guangdong \u00b7 Shenzhen"));
        assertTrue(texts.toString(), texts.contains("dev_video_location_tv: "
                + RuntimeEnvironment.getApplication().getString(R.string.unknown_location)));
    }

    @Test
    public void auxiliaryPageOpens() {
        assertTrue(driver.start("AddAuxiliaryActivity", Collections.emptyMap()) instanceof AddAuxiliaryActivity);
    }
}
