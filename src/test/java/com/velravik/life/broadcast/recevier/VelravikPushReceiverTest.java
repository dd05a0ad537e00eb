/*
 * Starts the stub servers and launches the app, then checks that a push token was written under
 * "token" in the "push" preferences. It also checks that the app returns the same token from
 * getPushToken. The empty default makes a missing key fail the isEmpty assertion.
 */
package com.velravik.life.broadcast.recevier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.velravik.life.AppDriver;
import com.velravik.life.VelravikLife;
import com.velravik.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Huawei push token reaches the app through VelravikPushReceiver when the app starts (H7). */
@RunWith(RobolectricTestRunner.class)
public class VelravikPushReceiverTest {

    @Test
    public void tokenIsKeptWhenTheAppStarts() {
        StubServers.start();
        new AppDriver().launch();
        VelravikLife app = VelravikLife.getInstance();
        String token = app.getSharedPreferences("push", Context.MODE_PRIVATE).getString("token", "");
        assertFalse(token.isEmpty());
        assertEquals(token, app.getPushToken());
    }
}
