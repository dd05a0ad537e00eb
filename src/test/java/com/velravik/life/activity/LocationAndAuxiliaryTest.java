package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velravik.life.AppDriver;
import com.velravik.life.R;
import com.velravik.life.db.entity.UserInfoEntity;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.stubs.StubServers;
import com.velravik.stubs.platform.AccountDevices;
import com.velravik.video.sdk.platform.entity.SessionCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A camera's location text with no location service answering (O1), and the auxiliary-device page (O6). */
@RunWith(RobolectricTestRunner.class)
public class LocationAndAuxiliaryTest {
    private AppDriver driver;
    private String account;

    @Before
    public void login() {
        StubServers.start();
        account = SessionCalls.newAccount();
        UserInfoDBUtil.saveLoginUser(account, "secret1", "86", UserInfoEntity.AccountType.EMAIL, true, true,
                System.currentTimeMillis());
        driver = new AppDriver();
    }

    @Test
    public void cameraLocationFallsBackToUnknown() {
        AccountDevices.add(account, "A10000000001", "Living room camera");
        driver.start("VideoListActivity", Collections.emptyMap());
        driver.settle(3000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unknown_location),
                ((TextView) driver.find("dev_video_location_tv")).getText().toString());
    }

    @Test
    public void auxiliaryPageOpens() {
        assertTrue(driver.start("AddAuxiliaryActivity", Collections.emptyMap()) instanceof AddAuxiliaryActivity);
    }
}
