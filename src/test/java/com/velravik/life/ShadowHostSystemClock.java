package com.velravik.life;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's SystemClock.sleep as Android's: the thread waits real time (a player waiting for its decoder threads
 * would otherwise move the looper's clock by minutes in a moment, and fire the screens' timers); on the main thread
 * the looper's clock moves on by as much, as Robolectric's does. Named in src/test/resources/robolectric.properties.
 */
@Implements(SystemClock.class)
public class ShadowHostSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ShadowPausedSystemClock.sleep(millis);
        }
    }
}
