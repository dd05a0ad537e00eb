/*
 * Checks the local snapshot browser reached from the user page. One test saves a 64x48 PNG into
 * the logged-in account's snapshot folder, opens the list and taps the image into the full-screen
 * viewer. The other test opens the list while the folder exists but is empty.
 */
package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.velravik.life.AppDriver;
import com.velravik.life.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/** Local snapshots and clips (N1, N2), opened from the user page. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    @Test
    public void browseSnapshotsAndViewOneFullScreen() {
        String account = AppDriver.loggedInAccount();
        // The file is written before the user page starts, so the list finds it when it loads.
        FileUtils.savePic(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888),
                FileUtils.getSnapshotDir(account) + File.separator + "Cam1_ch01_20260101_100000.png");
        AppDriver app = new AppDriver();
        app.start("UserInfoActivity", Collections.<String, String>emptyMap());
        assertTrue(app.tap("user_info_localfile"));
        app.settle(1500);
        assertEquals("DisplayLocalSnapshotActivity", app.current().getClass().getSimpleName());
        // tap returns whether an item with this id was found, so the list must show at least one
        // image.
        assertTrue(app.tap("image"));
        app.settle(1500);
        assertEquals("SkimLocalSnapshotActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void emptySnapshotFolderOpensAnEmptyList() {
        FileUtils.getSnapshotDir(AppDriver.loggedInAccount()); // the folder is there, with nothing in it
        AppDriver app = new AppDriver();
        app.start("UserInfoActivity", Collections.<String, String>emptyMap());
        assertTrue(app.tap("user_info_localfile"));
        app.settle(500);
        assertEquals("DisplayLocalSnapshotActivity", app.current().getClass().getSimpleName());
    }
}
