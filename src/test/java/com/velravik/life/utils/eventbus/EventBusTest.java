/*
 * Exercises EventBus delivery as the app uses it: result stations are posted from worker threads,
 * sticky posts are kept for later subscribers, and onEventMainThread handlers run on the main
 * looper. SceneScreen records each station and the thread it arrived on. postFromWorker posts from
 * a fresh thread and joins it before returning. The tests then idle the Robolectric main looper so
 * that queued deliveries run. The default bus is a static singleton, so tearDown clears both the
 * subscription and the sticky events between tests.
 */
package com.velravik.life.utils.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravik.life.utils.eventbus.station.GetDevListPlatResultStation;
import com.velravik.life.utils.eventbus.station.GetSceneListPlatResultStation;
import com.velravik.video.sdk.platform.entity.Scene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /** Subscribes as MainActivity does: scene results on the main thread. */
    public static class SceneScreen {
        /**
         * These lists are parallel: entry i of threads is the thread that delivered entry i of
         * received.
         */
        final List<GetSceneListPlatResultStation> received = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        public void onEventMainThread(GetSceneListPlatResultStation station) {
            received.add(station);
            threads.add(Thread.currentThread());
        }
    }

    private final SceneScreen screen = new SceneScreen();

    @After
    public void tearDown() {
        // Without these two calls, a sticky station left by one test would be handed to the next
        // test's registerSticky and throw off its counts.
        EventBus.getDefault().unregister(screen);
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void postFromWorker(final Object event, final boolean sticky) throws InterruptedException {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (sticky) {
                    EventBus.getDefault().postSticky(event);
                } else {
                    EventBus.getDefault().post(event);
                }
            }
        });
        worker.start();
        // join makes the post complete before this method returns, so any main-thread delivery is
        // already queued when the caller idles the looper.
        worker.join();
    }

    @Test
    public void stickyResultPostedBeforeRegisteringReachesSubscriberOnMainThread() throws Exception {
        // As after login: the scene list arrives on a network thread before the main screen exists.
        GetSceneListPlatResultStation station = new GetSceneListPlatResultStation("getSceneList", 0,
                new ArrayList<Scene>());
        postFromWorker(station, true);

        // registerSticky hands over the last sticky event of each subscribed type, but the handler
        // only runs once the main looper is idled.
        EventBus.getDefault().registerSticky(screen);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.received.size());
        assertSame(station, screen.received.get(0));
        // The handler must run on the main looper's thread, not on the worker thread that posted
        // the station.
        assertSame(Looper.getMainLooper().getThread(), screen.threads.get(0));
        assertEquals("getSceneList", station.getStationName());
    }

    @Test
    public void laterPostsFromWorkerThreadsArriveOnMainThreadAndOtherTypesDoNot() throws Exception {
        EventBus.getDefault().registerSticky(screen);
        postFromWorker(new GetDevListPlatResultStation("getDeviceList", 0, null), false);
        postFromWorker(new GetSceneListPlatResultStation("switchScene", 1005, new ArrayList<Scene>()), false);
        // Nothing has arrived yet, because main-thread deliveries wait in the looper queue until
        // it is idled.
        assertTrue(screen.received.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();

        // Only the scene station counts here; SceneScreen has no handler for the device-list
        // station, so it never reaches received.
        assertEquals(1, screen.received.size());
        assertEquals(1005, screen.received.get(0).getErrorCode());
        assertSame(Looper.getMainLooper().getThread(), screen.threads.get(0));
    }

    @Test
    public void removedStickyEventIsNotRedeliveredOnNextRegister() throws Exception {
        GetSceneListPlatResultStation station = new GetSceneListPlatResultStation("getSceneList", 0,
                new ArrayList<Scene>());
        postFromWorker(station, true);
        EventBus.getDefault().registerSticky(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity removes the station once handled, so onResume's registerSticky skips it.
        EventBus.getDefault().removeStickyEvent(station);
        EventBus.getDefault().unregister(screen);

        // Registering again after the removal must not replay the station, so the count stays at
        // the single first delivery.
        EventBus.getDefault().registerSticky(screen);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.received.size());
    }
}
