package com.velravik.video.sdk.platform.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravik.stubs.platform.AccountCommands;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.ApiType;
import com.velravik.video.sdk.platform.constant.AppType;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: makes platform calls through Session as the app does and waits for the handler (idling the main
 * looper, where the SDK delivers answers); registers and logs accounts in against the platform stand-in.
 */
public final class SessionCalls {

    /** One platform call, started with the handler given. */
    public interface Call {
        boolean start(PlatformResultHandler handler);
    }

    private static final class Outcome implements PlatformResultHandler {
        PlatformResult result;
        Integer code;
        HttpException error;

        public void onSuccess(PlatformResult result) {
            this.result = result;
        }

        public void onCommandExecFailure(PlatformResult result, int code) {
            this.result = result;
            this.code = code;
        }

        public void onOtherFailure(PlatformResult result, HttpException error) {
            this.result = result;
            this.error = error;
        }
    }

    private static int accounts;

    private SessionCalls() {
    }

    private static Outcome run(Call call) {
        Outcome outcome = new Outcome();
        assertTrue("call refused before sending", call.start(outcome));
        long end = System.currentTimeMillis() + 15000;
        while (outcome.result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer", outcome.result);
        assertNull("transport failure", outcome.error);
        return outcome;
    }

    /** The call's result; fails when the platform answered with an error code. */
    @SuppressWarnings("unchecked")
    public static <T extends PlatformResult> T ok(Call call) {
        Outcome outcome = run(call);
        assertNull("platform error code", outcome.code);
        return (T) outcome.result;
    }

    /** The platform's error code for the call; fails when it succeeded. */
    public static int failure(Call call) {
        Outcome outcome = run(call);
        assertNotNull("expected a platform error", outcome.code);
        return outcome.code;
    }

    /**
     * Registers a new e-mail account (with the code that the stand-in made), logs it in and returns its name. The
     * SDK is initialised first when the application has not done it.
     */
    public static String newAccount() {
        if (Velravik.getContext() == null) {
            Velravik.initialize(RuntimeEnvironment.getApplication(), ApiType.SMART_HOME);
        }
        final String account = "user" + (++accounts) + "." + System.nanoTime() + "@example.com";
        ok(h -> Session.regist(0, account, "secret1", UserType.EMAIL, "", h));
        final String code = AccountCommands.lastCode(account);
        ok(h -> Session.checkRegist(0, account, code, h));
        login(account);
        return account;
    }

    public static void login(String account) {
        ok(h -> Session.login(1, account, "secret1", AppType.ANDROID, null, null, h));
        assertEquals(account, Session.getSession().getUsername());
    }
}
