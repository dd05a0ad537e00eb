/*
 * Handles the HTTP reply to a user login request. When the request succeeds at the transport
 * level, it runs a task whose background step briefly waits on Session.SERVER. If the platform
 * result code is 0, that step parses the user id and installs a new global Session. The follow-up
 * step then starts VelravikService, reports a LoginResult to the caller and saves the login to
 * shared preferences. A non-zero code or an HTTP failure is reported through loginHandler instead,
 * and each callback carries the requestId given at construction.
 */
package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.SimpleTask;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.AppType;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.response.UserAuthResponse;
import com.velravik.video.sdk.platform.result.LoginResult;
import com.velravik.video.sdk.service.VelravikService;
import com.velravik.video.sdk.utils.DanaLog;

class UserAuthHandler extends HttpModelHandler<BaseResponse> {

    private final String username;
    private final String password;
    private final AppType appType;
    /**
     * Echoed into every LoginResult so the caller can match the reply to its request.
     */
    private final int requestId;
    /**
     * May be null; every callback is guarded, so a login without a listener still updates Session
     * and the saved preferences.
     */
    private final PlatformResultHandler loginHandler;

    UserAuthHandler(PlatformResultHandler loginHandler, int requestId, String username, String password, AppType appType) {
        this.loginHandler = loginHandler;
        this.requestId = requestId;
        this.username = username;
        this.password = password;
        this.appType = appType;
    }

    @Override
    protected void onSuccess(final BaseResponse result, Response res) {

        new SimpleTask<UserAuthResponse>() {

            @Override
            protected UserAuthResponse doInBackground() {
                // SERVER仍含有".com"时, 最多等待约4.5秒
                int count = 0;
                // Ends as soon as SERVER no longer contains ".com"; if it still does after 45
                // tries, login carries on rather than failing.
                while (count < 45 && Session.SERVER.contains(".com")) {
                    {
                        SystemClock.sleep(100);
                        count ++;
                    }
                }
                UserAuthResponse data = null;
                if (result.code == 0) {
                    data = result.getBody(UserAuthResponse.class);
                    // The shared Session.session is replaced here, before the success step reads
                    // it for the LoginResult.
                    Session.session = new Session(username, password, data.user_id, appType.getNum(), SessionState.ONLINE);
                }
                return data;
            }

            @Override
            protected void onPostExecute(UserAuthResponse data) {

                if (result.code == 0 && data != null) {
                    DanaLog.w("UserAuth success");
                    Context context = Velravik.getContext();
                    Intent service = new Intent(context, VelravikService.class);
                    // The service is started on every successful login, before the listener is
                    // notified.
                    context.startService(service);
                    if (loginHandler != null) {
                        loginHandler.onSuccess(new LoginResult(requestId, Session.session));
                    }
                    // Username, password, user id and app type number are written only after the
                    // listener returns. commit writes synchronously, so the values are stored by
                    // the time this step finishes.
                    SharedPreferences sp = Velravik.getContext().getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("username", username);
                    editor.putString("password", password);
                    editor.putString("userid", data.user_id);
                    editor.putInt("apptype", appType.getNum());
                    editor.commit();

                } else {
                    // The platform rejected the login; result.code is passed on unchanged so the
                    // caller can tell the reason.
                    DanaLog.w("UserAuth fail:" + result.code);
                    if (loginHandler != null) {
                        loginHandler.onCommandExecFailure(new LoginResult(requestId), result.code);
                    }
                }

            }
        }.execute();
    }

    @Override
    protected void onFailure(HttpException e, Response res) {
        // An HTTP or network error never touches Session or the saved preferences; only the
        // exception is reported.
        DanaLog.e("UserAuth fail:" + e);
        if (loginHandler != null) {
            loginHandler.onOtherFailure(new LoginResult(requestId), e);
        }
    }
}
