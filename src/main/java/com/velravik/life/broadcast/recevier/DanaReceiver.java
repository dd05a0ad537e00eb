/*
 * Handles the broadcasts the video SDK sends for push messages and session errors. A push of type
 * OTHER becomes a doorbell call screen, limited to one every five seconds through the shared
 * lastDoorBellTime; any other push becomes a notification. A forced-off session error, while login
 * is authed, either shows a blocking exit dialog on the top activity or, with no activity, logs
 * out in the background and clears local state. The static fields are shared by every receiver
 * instance, and showLoading and dismissLoading wrap the logout started from the dialog's OK
 * button.
 */
package com.velravik.life.broadcast.recevier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.activity.DoorBellCallingActivity;
import com.velravik.life.activity.DoorBellDialogActivity;
import com.velravik.life.activity.LoginActivity;
import com.velravik.life.db.entity.UserInfoEntity;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.manager.ConfigManager;
import com.velravik.life.notification.NotificationController;
import com.velravik.life.preference.GlobalPrefs;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.PackageUtil;
import com.velravik.life.utils.eventbus.EventBus;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PushMsgType;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.entity.PushMsg;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

public class DanaReceiver extends BroadcastReceiver {
    /**
     * Static so that a second forced-off broadcast can find the dialog already on screen and skip
     * building another; reset to null once the logout cleanup finishes.
     */
    static AlertDialog exitDialog = null;
    /**
     * Elapsed-realtime stamp of the last doorbell screen launched; starts at 0 and is only written
     * after a launch.
     */
    private static long lastDoorBellTime;
    /**
     * Single loading spinner shared by showLoading and dismissLoading.
     */
    private static ProgressDialog progressDialog;

    public DanaReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatches on the action string; actions other than the two SDK ones below are ignored.
        String action = intent.getAction();
        LogUtil.d("intent", "action");
        //接收到的消息将通过这个action携带
        if ("com.velravik.video.sdk.action.ACTION_PUSH".equals(action)) {
            //推送消息通知
            PushMsg pushMsg = (PushMsg) intent.getExtras().get("com.velravik.video.sdk.extra.EXTRA_PUSH_MSG");
            LogUtil.d("push", "pushMsg: dev id = " + pushMsg.getDeviceId());
            // Both ids are forwarded unchanged to the doorbell screen.
            String devId=pushMsg.getDeviceId();
            String pushId=pushMsg.getPushId();
            //获取到pushmsg 自己处理
            if (pushMsg.getMsgType()== PushMsgType.OTHER){
                // OTHER is the one push type routed to the doorbell call path instead of a
                // notification.
                handDoorbellMsg(pushId, devId);
            }else{
                NotificationController.newInstance(context).createMsgNotify(pushMsg);
            }
        } else if ("com.velravik.video.sdk.action.ACTION_SESSION_ERROR".equals(action)) {
            //状态异常的通知
            Session session = Velravik.getSession();
            // The error code defaults to 0 when the extra is absent, and it is only logged.
            SessionState errorState = (SessionState) intent.getSerializableExtra("com.velravik.video.sdk.extra.EXTRA_SESSION_STATE");
            int errorCode = intent.getIntExtra("com.velravik.video.sdk.extra.EXTRA_SESSION_ERROR_CODE", 0);
            LogUtil.d("SessionErrorState:" + errorState + ":" + errorCode);
            if (SessionState.EXPIRE.equals(errorState)) {
            } else if (SessionState.FORCEDOFF.equals(errorState)) {
                //被踢掉了
                if (ConfigManager.isLoginAuthed()) {
                    // A visible activity is needed to host the exit dialog.
                    Activity activity = VelravikLife.getInstance().getTopActivity();
                    if (null != activity) {
                        showExitDialog(activity);
                    } else {
                        // No activity to prompt on: log out with mode 1 and ignore the result,
                        // then clear local state at once without waiting for the callback.
                        Session sess = Session.getSession();
                        if (sess != null) {
                            sess.logout(1, new PlatformResultHandler() {
                                @Override
                                public void onSuccess(PlatformResult platformResult) {

                                }

                                @Override
                                public void onCommandExecFailure(PlatformResult platformResult, int i) {

                                }

                                @Override
                                public void onOtherFailure(PlatformResult platformResult, HttpException e) {

                                }
                            });
                        }
                        // Marks the stored logged-in user as logged out, stamped with the current
                        // wall-clock time.
                        UserInfoEntity loginUser = UserInfoDBUtil.findLoginingUserInfo();
                        if (null != loginUser) {
                            UserInfoDBUtil.changeLoginStateByUserName(loginUser.mAccName, false, System.
                                    currentTimeMillis());
                        }
                        VelravikLife.getInstance().finishAllActivity();
                        VelravikLife.getInstance().removeAllDevice();
                        EventBus.clearCaches();
                        EventBus.getDefault().removeAllStickyEvents();
                    }

                }


            }
        }
    }


    /**
     * A new dialog is built when none exists, the old one is no longer showing, it belongs to a
     * different activity (compared through the base context of the dialog's wrapper context) or
     * this activity is finishing. So a repeat broadcast while the same activity shows the dialog
     * does nothing.
     */
    public static void showExitDialog(final Activity context) {
        if (exitDialog == null || !exitDialog.isShowing() || ((ContextWrapper) exitDialog.getContext()).getBaseContext() != context || context.isFinishing()) {
            // The offline flag is written before the dialog appears, whatever the user does next.
            GlobalPrefs.getPreferences(context).putBoolean("offline", true);
            // Not cancelable, so OK is the only way to close it.
            exitDialog = new AlertDialog.Builder(context).setTitle(R.string.offline_prompt)
                    .setMessage(R.string.offline_prompt_content).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // With a session, logout mode 0 runs behind the spinner; cleanup and
                            // the jump to login happen only on success, and either failure just
                            // removes the spinner.
                            Session session = Session.getSession();
                            if (session != null) {
                                showLoading(context);
                                session.logout(0, new PlatformResultHandler() {
                                    @Override
                                    public void onSuccess(PlatformResult platformResult) {
                                        EventBus.getDefault().removeAllStickyEvents();
                                        EventBus.clearCaches();
                                        dismissLoading();
                                        UserInfoEntity userInfoEntity = UserInfoDBUtil.findLoginingUserInfo();
                                        if (null != userInfoEntity) {
                                            UserInfoDBUtil.changeLoginStateByUserName(userInfoEntity.mAccName, false,
                                                    System.currentTimeMillis());
                                        }
                                        VelravikLife.getInstance().finishAllActivity();
                                        VelravikLife.getInstance().removeAllDevice();
                                        EventBus.clearCaches();
                                        EventBus.getDefault().removeAllStickyEvents();
                                        // NEW_TASK with CLEAR_TASK starts login in a fresh task,
                                        // leaving no earlier screen to return to.
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        context.startActivity(intent);
                                        // Cleared so the next forced-off event builds a fresh
                                        // dialog.
                                        exitDialog = null;
                                    }

                                    @Override
                                    public void onCommandExecFailure(PlatformResult platformResult, int i) {
                                        dismissLoading();
                                    }

                                    @Override
                                    public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                                        dismissLoading();
                                    }
                                });
                            } else {
                                // No session to log out: the same local cleanup and redirect run
                                // straight away.
                                UserInfoEntity userInfoEntity = UserInfoDBUtil.findLoginingUserInfo();
                                if (null != userInfoEntity) {
                                    UserInfoDBUtil.changeLoginStateByUserName(userInfoEntity.mAccName, false, System
                                            .currentTimeMillis());
                                }
                                VelravikLife.getInstance().finishAllActivity();
                                VelravikLife.getInstance().removeAllDevice();
                                EventBus.clearCaches();
                                EventBus.getDefault().removeAllStickyEvents();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                                exitDialog = null;

                            }
                        }
                    }).create();
            exitDialog.show();
        }

    }


    static void showLoading(Context context) {
        // Skipped while a spinner is already showing; any exception from building or showing it is
        // printed and swallowed.
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.wait));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void dismissLoading() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reference is cleared even if dismiss threw, so the next showLoading creates a
            // new spinner.
            progressDialog = null;
        }
    }
    private void handDoorbellMsg(String pushId, String devId) {
        VelravikLife velravikLife=VelravikLife.getInstance();
        // Throttle window of 5000 ms. Example: last launch at 10000, push at 13000 gives a
        // difference of 3000, so it is dropped; a push at 15500 passes.
        long lastTime = SystemClock.elapsedRealtime();
        if (lastTime - lastDoorBellTime < 5000) {
            return;
        }
        velravikLife.getDeviceById(devId);
        Activity activity=velravikLife.getTopActivity();
        // Already on the calling screen: return without updating the timestamp.
        if(activity!= null && activity.getClass()==DoorBellCallingActivity.class){//当前已处于门铃呼叫界面
            return;
        }
        // When isKeyGuard reports true, the dialog activity opens; otherwise the calling activity
        // opens, marked as started from the service.
        if (PackageUtil.isKeyGuard(velravikLife)){
            DoorBellDialogActivity.startActivity(velravikLife,pushId,devId);
        }else{
            DoorBellCallingActivity.startActivityForOperation(velravikLife, pushId, devId, DoorBellCallingActivity.FROM_TYPE_SERVICE);
        }
        // Stamped only after a screen was launched, so dropped pushes do not extend the window.
        DanaReceiver.lastDoorBellTime = SystemClock.elapsedRealtime();
    }
}
