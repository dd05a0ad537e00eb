package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velravik.life.AppDriver;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.db.entity.UserInfoEntity;
import com.velravik.stubs.StubServers;
import com.velravik.video.sdk.platform.constant.SecurityType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SessionCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Home dashboard, device lists and their menus (B1-B7) for a user with a camera and a doorbell of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void logIn() {
        StubServers.start();
        String account = SessionCalls.newAccount();
        UserInfoDBUtil.saveLoginUser(account, "secret1", "86", UserInfoEntity.AccountType.EMAIL, true, true,
                System.currentTimeMillis());
        SessionCalls.ok(h -> Session.getSession().setSecurity(0, SecurityType.PATTERN_UNLOCK, "0123abcd", h));
    }

    private void addDevice(String id) {
        SessionCalls.ok(h -> Session.getSession().addDevice(0, id, "", h));
    }

    @Test
    public void homeCountsAndLists() {
        addDevice("VLC100000001");
        addDevice("VLB100000004");
        driver.start("MainActivity", Collections.emptyMap());
        driver.settle(2000);
        System.out.println(driver.texts());
    }
}
