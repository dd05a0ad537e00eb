/*
 * Tests the gesture lock screens, with AppDriver drawing dot sequences on gesture_lock_view. A
 * gesture is compared as the MD5 hash of its dot string, read back from the platform's security
 * body and from the logged-in user's local record. haveGesture writes a hash to both places before
 * a test, so the lock screen asks for the existing gesture. password finds the first input field
 * in the most recently opened window, the dialog shown after tapping the forgotten link.
 */
package com.velravik.life.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velravik.life.AppDriver;
import com.velravik.life.R;
import com.velravik.life.activity.MainActivity;
import com.velravik.life.activity.SettingActivity;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.video.sdk.platform.constant.SecurityType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SessionCalls;
import com.velravik.video.sdk.platform.result.GetSecurityResult;
import com.velravik.video.sdk.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Gesture lock: the set-up forced after login, reset with the old gesture or the password, confirmation (L9-L11). */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
    private AppDriver driver;
    private String account;

    @Before
    public void login() {
        account = AppDriver.loggedInAccount();
        driver = new AppDriver();
    }

    /**
     * Writes the same hash to the platform and to the local user record, the two places the set-up
     * test checks.
     */
    private void haveGesture(String dots) {
        String md5 = MD5Util.MD5Hash(dots);
        SessionCalls.ok(h -> Session.getSession().setSecurity(0, SecurityType.PATTERN_UNLOCK, md5, h));
        UserInfoDBUtil.updateGestureCodeByUser(account, md5);
    }

    private String platformGesture() {
        GetSecurityResult result = SessionCalls.ok(h -> Session.getSession().getSecurity(0, h));
        return result.getSecurityBody();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void homeScreenForcesGestureSetupUntilOneIsStored() {
        driver.start("MainActivity", Collections.emptyMap());
        driver.settle(1500);
        // With no gesture stored, opening the home screen must land on the lock screen instead.
        assertTrue(driver.current() instanceof GestureLockActivity);

        // The same sequence is drawn twice, as entry and confirmation, before the test expects it
        // to be stored.
        driver.gesture("gesture_lock_view", "0125");
        driver.gesture("gesture_lock_view", "0125");
        driver.settle(800);
        assertEquals(MD5Util.MD5Hash("0125"), platformGesture());
        assertEquals(MD5Util.MD5Hash("0125"), UserInfoDBUtil.findLoginingUserInfo().mGestureCode);
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void resetNeedsTheOldGestureOrThePassword() {
        haveGesture("0125");
        driver.start("SettingActivity", Collections.emptyMap());
        driver.tap("layout_user_setting_gesture_lock");
        driver.gesture("gesture_lock_view", "0367");
        assertEquals(string(R.string.verification_failed), ShadowToast.getTextOfLatestToast());
        // texts() entries are prefixed with the view id, so the prefix is stripped before
        // comparing with the prompt string.
        assertEquals(string(R.string.put_original_gesture_lock), driver.texts().get(0).replace("gesture_info_tv: ", ""));

        // The correct old gesture unlocks the reset, then the new one is drawn twice to confirm
        // it.
        driver.gesture("gesture_lock_view", "0125");
        driver.gesture("gesture_lock_view", "2468");
        driver.gesture("gesture_lock_view", "2468");
        driver.settle(800);
        assertEquals(MD5Util.MD5Hash("2468"), platformGesture());
        assertTrue(driver.current() instanceof SettingActivity);

        // forgotten: the account password opens the set-up again
        driver.tap("layout_user_setting_gesture_lock");
        driver.tap("gesture_lock_forget_gesture_tv");
        password().setText("wrong");
        driver.tap(string(android.R.string.ok));
        assertEquals(string(R.string.gesture_pwd_error), ShadowToast.getTextOfLatestToast());
        driver.tap("gesture_lock_forget_gesture_tv");
        // The test expects "secret1" to be the logged-in account's password; accepting it brings
        // the screen back to set-up.
        password().setText("secret1");
        driver.tap(string(android.R.string.ok));
        assertEquals(string(R.string.setting_gesture_lock), ((TextView) driver.find("gesture_info_tv")).getText());
    }

    @Test
    public void confirmationAnswersOkForTheStoredGesture() {
        haveGesture("0125");
        Activity caller = driver.start("SettingActivity", Collections.emptyMap());
        GestureLockActivity.startActivityForConfirmNormal(caller);
        driver.settle(300);
        // The lock activity is kept before drawing, because afterwards current() is the settings
        // screen, and the result code is read from its shadow.
        Activity lock = driver.current();
        driver.gesture("gesture_lock_view", "0125");
        assertTrue(driver.current() instanceof SettingActivity);
        assertEquals(string(R.string.verification_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(GestureLockActivity.RESULT_CODE_CONFIRM_OK, shadowOf(lock).getResultCode());
    }

    private EditText password() {
        List<View> windows = driver.windows();
        // The last window in the list is taken as the newest one, the password dialog.
        return find(windows.get(windows.size() - 1));
    }

    /**
     * Searches depth-first in child order and returns the first EditText found, or null if the
     * tree has none.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
