/*
 * Robolectric tests of the user centre, nickname editing, portrait picking and the settings
 * screen, driven through AppDriver taps, typing and picked files. After each UI step, the test
 * reads the value back from the platform session, the local user database or the settings
 * preferences. A pass therefore shows that the change went further than the screen. Each test
 * starts with a logged-in account and a new driver.
 */
package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.AppDriver;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.preference.SettingsPrefs;
import com.velravik.life.utils.FileUtils;
import com.velravik.life.utils.PackageUtil;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SessionCalls;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The user centre, its profile editing and the settings screen, driven as a user does (L1-L4, L6-L8). */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    private AppDriver driver;
    private String account;

    @Before
    public void login() {
        account = AppDriver.loggedInAccount();
        driver = new AppDriver();
    }

    /**
     * Reads the text of the view found by id name; the cast fails if that id belongs to a view
     * that is not a TextView.
     */
    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /**
     * Asks the platform for this account's info, so checks see what was sent and not only what the
     * screen shows.
     */
    private String alias() {
        GetUserInfoResult info = SessionCalls.ok(h -> Session.getUserInfo(0, account, h));
        return info.getUserInfo().getAlias();
    }

    @Test
    public void userCentreShowsAccountAliasPortraitAndPersonalQr() {
        // The alias is set on the platform before the screen opens, so the screen has to fetch it
        // to show "Mia".
        SessionCalls.ok(h -> Session.getSession().setAccountAlias(0, "Mia", h));
        driver.start("UserInfoActivity", Collections.emptyMap());
        driver.settle(1500);
        assertEquals(account, text("user_info_phone"));
        assertEquals("Mia", text("user_info_name"));
        // The QR image must hold a bitmap; the cast to BitmapDrawable fails if it holds any other
        // drawable.
        assertNotNull(((BitmapDrawable) ((ImageView) driver.find("user_info_qr_mar")).getDrawable()).getBitmap());

        driver.tap("user_info_qr_mar");
        assertEquals(account, text("qr_account"));
    }

    @Test
    public void nicknameIsSavedAndAnEmptyOneIsNotSent() {
        SessionCalls.ok(h -> Session.getSession().setAccountAlias(0, "Mia", h));
        driver.start("UserInfoActivity", Collections.emptyMap());
        driver.tap("user_info_head");
        driver.settle(800);
        assertTrue(driver.current() instanceof UserChangeInfo);

        driver.type("change_info_edit", "");
        driver.tap("change_info_ok");
        // With an empty nickname, the screen stays open and the platform alias stays "Mia", so
        // nothing was sent.
        assertTrue(driver.current() instanceof UserChangeInfo);
        assertEquals("Mia", alias());

        driver.type("change_info_edit", "Noa");
        driver.tap("change_info_ok");
        driver.settle(800);
        // The current activity's text is the assertion message, so a failure names the screen that
        // was reached.
        assertTrue(String.valueOf(driver.current()), driver.current() instanceof UserInfoActivity);
        assertEquals("Noa", alias());
        // The new alias must also reach the logged-in user's local database record.
        assertEquals("Noa", UserInfoDBUtil.findLoginingUserInfo().mAlias);
        assertEquals("Noa", text("user_info_name"));
    }

    @Test
    public void portraitComesFromThePictureTheSystemHandsBack() throws Exception {
        // A solid red 64x48 picture is written as a PNG into the cache, so any pixel of the
        // resulting portrait can be checked for red.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        driver.start("UserChangeInfo", Collections.emptyMap());
        driver.tap("change_info_head");
        driver.tap("change_info_choose_photo");
        driver.pick(file);
        driver.pick(file);
        driver.settle(800);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.velravik.life.R.string.setting_success),
                ShadowToast.getTextOfLatestToast());
        GetUserInfoResult info = SessionCalls.ok(h -> Session.getUserInfo(0, account, h));
        // A non-empty photo URL on the platform shows the upload completed.
        assertTrue(info.getUserInfo().getPhotoUrl().length() > 0);

        // the user centre downloads the portrait from the platform, even with no copy on the phone
        assertTrue(new File(FileUtils.getAccountNamePortrait(account)).delete());
        driver.start("UserInfoActivity", Collections.emptyMap());
        driver.settle(1500);
        Bitmap head = ((BitmapDrawable) ((ImageView) driver.find("user_info_head")).getDrawable()).getBitmap();
        // Samples the centre pixel, (32, 24) for a 64x48 image; since the whole picture is red,
        // this holds even if the portrait was scaled.
        assertEquals(Color.RED, head.getPixel(head.getWidth() / 2, head.getHeight() / 2));
    }

    @Test
    public void settingsKeepPlayModeAndShowVersionAndRingtones() {
        driver.start("SettingActivity", Collections.emptyMap());
        // The version label must equal the package version reported by PackageUtil.
        assertEquals(PackageUtil.getVersion(RuntimeEnvironment.getApplication()), text("tv_user_setting_version"));

        String[] modes = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(com.velravik.life.R.array.play_mode);
        driver.tap("layout_user_setting_play_mode");
        driver.tap(modes[1]);
        // The test expects the stored play mode to equal the chosen entry's index in the play_mode
        // array, 1 here.
        assertEquals(1, SettingsPrefs.getPreferences(RuntimeEnvironment.getApplication()).getPlayMode());
        assertEquals(modes[1], text("tv_user_setting_play_mode"));

        driver.tap("layout_user_setting_ring");
        driver.tap("doorbell");
        driver.tap(RuntimeEnvironment.getApplication().getString(com.velravik.life.R.string.ok));
        // The confirmation toast must name the ringtone that was chosen.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("doorbell"));
    }
}
