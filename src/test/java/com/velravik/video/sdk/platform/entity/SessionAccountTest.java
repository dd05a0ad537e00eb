/*
 * Drives account calls through Session against StubServers and checks how each one ends. It covers
 * registration with a wrong and then a right confirmation code, login, refusal of a wrong password
 * or an unknown account, and a password reset. Each call gets a fresh Outcome handler, which await
 * polls by idling the main looper. The login and register helpers chain these calls and assert
 * along the way.
 */
package com.velravik.video.sdk.platform.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravik.stubs.StubServers;
import com.velravik.stubs.platform.AccountCommands;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.ApiType;
import com.velravik.video.sdk.platform.constant.AppType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Accounts through Session against the platform stand-in: register, log in, refused logins, password reset.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionAccountTest {

    /** Records how a platform call ended; "ok", "code <n>" or "http <exception>". */
    private static final class Outcome implements PlatformResultHandler {
        /**
         * Null until a callback fires; await uses that as its not-yet-answered test.
         */
        String how;
        PlatformResult result;

        @Override
        public void onSuccess(PlatformResult result) {
            this.result = result;
            how = "ok";
        }

        @Override
        public void onCommandExecFailure(PlatformResult result, int errorCode) {
            this.result = result;
            how = "code " + errorCode;
        }

        @Override
        public void onOtherFailure(PlatformResult result, HttpException exception) {
            this.result = result;
            how = "http " + exception;
        }

        /** Lets the main looper run until the answer is in. */
        String await() throws InterruptedException {
            // Runs at most 400 rounds of 25 ms, about 10 seconds. Answers are delivered on the
            // main looper, so each round idles it before sleeping.
            for (int i = 0; i < 400 && how == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            // Returns null after a timeout, which makes the callers' assertEquals against "ok" or
            // a code fail.
            return how;
        }
    }

    @Before
    public void setUp() {
        StubServers.start();
        Velravik.initialize(RuntimeEnvironment.getApplication(), ApiType.SMART_HOME);
    }

    /**
     * Returns the outcome text so callers can expect either "ok" or a refusal code. On success it
     * also checks that the session's user name is the account that logged in.
     */
    private static String login(String account, String password) throws InterruptedException {
        Outcome login = new Outcome();
        Session.login(1001, account, password, AppType.ANDROID, null, null, login);
        String how = login.await();
        assertEquals(PlatformCmd.login, login.result.getRequestCommand());
        if ("ok".equals(how)) {
            assertEquals(account, ((LoginResult) login.result).getSession().getUsername());
        }
        return how;
    }

    private static void register(String account, UserType type, String password) throws InterruptedException {
        Outcome regist = new Outcome();
        Session.regist(0, account, password, type, "", regist);
        assertEquals("ok", regist.await());
        String code = AccountCommands.lastCode(account);
        assertNotNull(code);

        Outcome wrongCode = new Outcome();
        // Picks a code that cannot match the real one: "111111" when the real code is "000000",
        // otherwise "000000".
        Session.checkRegist(0, account, code.equals("000000") ? "111111" : "000000", wrongCode);
        assertEquals("code " + AccountCommands.WRONG_CODE, wrongCode.await());

        Outcome check = new Outcome();
        // The real code is sent only after the wrong one was refused, so the test shows that a
        // refused attempt does not block confirming.
        Session.checkRegist(0, account, code, check);
        assertEquals("ok", check.await());
    }

    @Test
    public void registerByPhoneThenLogIn() throws InterruptedException {
        register("13800000001", UserType.PHONE, "secret1");
        assertEquals("ok", login("13800000001", "secret1"));
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreRefused() throws InterruptedException {
        register("refused@example.com", UserType.EMAIL, "right");
        assertEquals("code " + AccountCommands.WRONG_PASSWORD, login("refused@example.com", "wrong"));
        assertEquals("code " + AccountCommands.NO_ACCOUNT, login("nobody@example.com", "right"));
    }

    @Test
    public void forgottenPasswordResetThenLogsInWithTheNewOne() throws InterruptedException {
        register("forgot@example.com", UserType.EMAIL, "old-pass");
        Outcome forget = new Outcome();
        Session.forgetPassword(0, "forgot@example.com", forget);
        assertEquals("ok", forget.await());

        Outcome reset = new Outcome();
        // The code is read only after forgetPassword has answered, so it is whatever
        // AccountCommands holds for the account at that point.
        Session.checkForgetPassword(0, "forgot@example.com", "new-pass", AccountCommands.lastCode("forgot@example.com"), reset);
        assertEquals("ok", reset.await());

        // The old password must now be refused, which shows the reset replaced it.
        assertEquals("code " + AccountCommands.WRONG_PASSWORD, login("forgot@example.com", "old-pass"));
        assertEquals("ok", login("forgot@example.com", "new-pass"));
    }
}
