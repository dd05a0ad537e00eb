/*
 * Checks under Robolectric that bringing Wi-Fi back makes the SDK write the platform address into
 * Session.SERVER again after it was overwritten. The wifi helper fakes the connectivity state and
 * delivers the broadcast. The test logs an account in, drops and restores Wi-Fi, and reads the
 * field.
 */
package com.velravik.video.sdk.platform.entity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.velravik.stubs.StubServers;
import com.velravik.video.sdk.Velravik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The platform's host names are resolved again when a network comes back (O3). */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    /**
     * Sets the shadow ConnectivityManager's Wi-Fi info to the given state and broadcasts
     * CONNECTIVITY_ACTION. It then idles the main looper so registered receivers have run before
     * it returns.
     */
    private static void wifi(NetworkInfo.State state) {
        Context context = Velravik.getContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reconnectingResolvesTheHostsAgain() {
        StubServers.start();
        SessionCalls.newAccount();
        wifi(NetworkInfo.State.DISCONNECTED);
        wifi(NetworkInfo.State.DISCONNECTED);
        // Overwrites the address so the assertion can only pass if the reconnect rewrites it.
        Session.SERVER = "https://stale.example/apiv3/user";
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        wifi(NetworkInfo.State.CONNECTED);
        assertEquals("https://video-cms.com.example:8080/apiv3/user", Session.SERVER);
    }
}
