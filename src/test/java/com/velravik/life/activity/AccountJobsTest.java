/*
 * Drives the account screens through AppDriver, tapping, typing and drawing as a user does,
 * against servers that StubServers starts before each launch. Every test begins on the welcome
 * screen with no user marked as logged in. The register, logIn and drawPattern helpers build on
 * each other up to registeredAndLoggedIn. Because the app's database lasts across tests, each test
 * makes a new phone number or email from the clock and a counter. Checks compare the activity on
 * top and the latest toast, and read the user's stored record through UserInfoDBUtil.
 */
package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velravik.life.AppDriver;
import com.velravik.life.db.entity.UserInfoEntity;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.stubs.StubServers;
import com.velravik.stubs.platform.AccountCommands;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (JOBS.md A1-A13) from the start, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Shared by every test in the class and bumped by both newPhone and newEmail, so two accounts
     * made in the same clock tick still differ.
     */
    private static int accounts;
    private final AppDriver app = new AppDriver();

    @Before
    public void start() {
        // The servers must be up before launch, because the welcome and login screens talk to them
        // at once.
        StubServers.start();
        // The app's database outlives a test: no user of an earlier one is still logged in on this phone.
        for (UserInfoEntity user : UserInfoDBUtil.findAllUsers()) {
            // Clears the logged-in flag without deleting the user, so an earlier test's account
            // cannot send the launch straight to the main screen.
            UserInfoDBUtil.changeLoginStateByUserName(user.mAccName, false, 0);
        }
        app.launch();
    }

    private static String newPhone() {
        // Microseconds plus the counter, kept to eight digits and zero-padded after "139", give
        // eleven digits. For example, 123456789012345 ns becomes 123456789012, plus 1 is
        // 123456789013, and % 100000000 leaves 56789013, so the result is "13956789013".
        return String.format("139%08d", (System.nanoTime() / 1000 + ++accounts) % 100000000);
    }

    private static String newEmail() {
        return "ann" + System.nanoTime() + "." + ++accounts + "@example.com";
    }

    private void assertOn(Class<?> activity, String toast) {
        // Compares the exact class of the top activity, so a subclass would fail. A null toast
        // skips the toast check.
        assertEquals(activity, app.current().getClass());
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Welcome panel -> Register, the tab of the account's kind, code from the stand-in; ends on the login form. */
    private void register(String account, boolean email) {
        app.tap("Register");
        if (email) {
            // The email tab must be open before typing, since the email field lives on that tab
            // and not on the phone one.
            app.tapSide("title_switch", "right");
        }
        app.type(email ? "et_register_email" : "et_register_phonenumber", account);
        app.type("et_register_password", "secret1");
        app.tap("btn_register_active_code");
        // Gives the code request time to be answered before lastCode reads the code the server
        // issued for this account.
        app.settle(500);
        app.type("et_register_active_code", AccountCommands.lastCode(account));
        app.tap("btn_register_ok");
        app.settle(500);
    }

    private void logIn(String account, String password, boolean email) {
        if (email) {
            app.tapSide("title_switch", "right");
        }
        app.type("login_et_account", account);
        app.type("login_et_password", password);
        app.tap("login_btn_login");
        // Waits longer than the other steps, since a login goes through more requests before the
        // next screen shows.
        app.settle(1500);
    }

    /** A new account's first visit of the main screen asks for an unlock pattern, drawn twice. */
    private void drawPattern() {
        for (int i = 0; i < 2; i++) {
            // One stroke through four points: right along y = 180 from x = 60 to x = 260, then
            // down to y = 280. The loop draws it twice, first to set the pattern and then to
            // confirm it.
            app.drag(60, 180, 160, 180, 260, 180, 260, 280);
        }
        app.settle(500);
    }

    /**
     * Uses the email route, so the tests built on it cover email accounts.
     */
    private String registeredAndLoggedIn() {
        String account = newEmail();
        register(account, true);
        logIn(account, "secret1", true);
        drawPattern();
        assertOn(MainActivity.class, null);
        return account;
    }

    @Test
    public void welcomePanelLeadsToLoginAndRegister() {
        assertOn(SplashActivity.class, null);
        assertTrue(app.texts().contains("Register"));
        app.tap("Log in");
        assertOn(LoginActivity.class, null);
        app.back();
        app.tap("Register");
        assertOn(RegisterActivity.class, null);
    }

    @Test
    public void registersAndLogsInByPhone() {
        String phone = newPhone();
        register(phone, false);
        assertOn(LoginActivity.class, "Registered");
        logIn(phone, "wrong11", false);
        assertOn(LoginActivity.class, "Login failed: wrong account or password");
        logIn(phone, "secret1", false);
        drawPattern();
        assertOn(MainActivity.class, null);
        // A phone registration is expected to store the country code 86 on the local user record.
        assertEquals("86", UserInfoDBUtil.findUser(phone).mPhoneCode);
    }

    @Test
    public void registersAndLogsInByEmail() {
        String account = newEmail();
        register(account, true);
        assertOn(LoginActivity.class, "Registered");
        logIn(account, "secret1", true);
        drawPattern();
        assertOn(MainActivity.class, null);
        assertTrue(UserInfoDBUtil.findUser(account).mHasLogin);
    }

    @Test
    public void registerRefusesAWrongCodeAndEmptyFields() {
        app.tap("Register");
        app.tap("btn_register_ok");
        assertOn(RegisterActivity.class, "Please enter your account");
        String phone = newPhone();
        app.type("et_register_phonenumber", phone);
        app.type("et_register_password", "secret1");
        app.tap("btn_register_ok");
        assertOn(RegisterActivity.class, "Please enter the verification code");
        app.tap("btn_register_active_code");
        app.settle(500);
        // Makes sure the typed code is wrong: if the issued code is 000000 it types 000001,
        // otherwise 000000.
        app.type("et_register_active_code", "000000".equals(AccountCommands.lastCode(phone)) ? "000001" : "000000");
        app.tap("btn_register_ok");
        app.settle(500);
        assertOn(RegisterActivity.class, "Wrong verification code");
    }

    @Test
    public void loginRefusesEmptyFields() {
        app.tap("Log in");
        // Typed as empty on purpose, so the field is blank whatever it held when the form opened.
        app.type("login_et_account", "");
        app.tap("login_btn_login");
        assertOn(LoginActivity.class, "Please enter your account");
        app.type("login_et_account", newPhone());
        app.tap("login_btn_login");
        assertOn(LoginActivity.class, "Please enter the password");
    }

    @Test
    public void serviceAgreementOpensFromRegister() {
        app.tap("Register");
        app.tap("tv_register_regulation");
        assertOn(ServiceActivity.class, null);
    }

    @Test
    public void logsInAutomaticallyOnTheNextStart() {
        registeredAndLoggedIn();
        // Two backs leave the main screen and the app. The new launch must then reach the main
        // screen without the login form, and advance(2000) lets the welcome screen's timed step
        // run.
        app.back();
        app.back();
        app.launch();
        app.advance(2000);
        assertOn(MainActivity.class, null);
    }

    @Test
    public void resetsForgottenPasswordByPhoneAndByEmail() {
        String phone = newPhone();
        register(phone, false);
        String email = newEmail();
        // The first register ends on the login form, and this link opens registration again for
        // the second account.
        app.tap("login_tv_register");
        register(email, true);
        for (String account : new String[]{phone, email}) {
            app.tap("login_tv_forgetpassword");
            // Comparing references is enough here, since the loop walks the same String objects
            // that phone and email hold.
            if (account == email) {
                app.tapSide("title_switch", "right");
            }
            app.type("forgetpassword_et_phonenumber", account);
            app.tap("forgetpassword_btn_timer");
            app.settle(500);
            app.type("forgetpassword_et_validate", AccountCommands.lastCode(account));
            app.type("forgetpassword_et_password", "secret9");
            app.tap("forgetpassword_btn_find");
            app.settle(500);
            assertOn(LoginActivity.class, null);
        }
        logIn(email, "secret9", true);
        drawPattern();
        assertOn(MainActivity.class, null);
    }

    @Test
    public void endedSessionLogsOut() {
        String account = registeredAndLoggedIn();
        AccountCommands.endSession(account);
        // Back on the main screen, it asks the platform for the unlock pattern: the answer ends the session.
        app.touch(28, 72);
        app.back();
        app.settle(500);
        // Passes the visible texts as the failure message, so a failing run shows what was on
        // screen.
        assertTrue(app.texts().toString(), app.texts().contains("alertTitle: Logged out"));
        app.tap("OK");
        app.settle(500);
        assertOn(LoginActivity.class, null);
        assertTrue(!UserInfoDBUtil.findUser(account).mHasLogin);
    }

    @Test
    public void logsOutFromSettings() {
        String account = registeredAndLoggedIn();
        // The touch at (28, 72) on the main screen comes before the user panel's items are tapped,
        // as it does in changesPassword.
        app.touch(28, 72);
        app.tap("user_info_setting");
        app.tap("layout_user_setting_logout");
        app.settle(500);
        assertOn(LoginActivity.class, null);
        assertTrue(!UserInfoDBUtil.findUser(account).mHasLogin);
    }

    @Test
    public void changesPassword() {
        String account = registeredAndLoggedIn();
        app.touch(28, 72);
        app.tap("user_info_head");
        app.tap("change_info_password");
        app.type("change_pwd_1", "secret1");
        app.type("change_pwd_2", "secret2");
        app.tap("change_pwd_button");
        app.settle(500);
        assertOn(UserChangeInfo.class, "Saved");
        // Checks that the new password reached the local user record, not only the toast.
        assertEquals("secret2", UserInfoDBUtil.findUser(account).mAccPwd);
    }
}
