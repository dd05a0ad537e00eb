/*
 * Keeps the DanaPush connection alive while the global session is online. On the first normal
 * start it caches the session, starts DanaPush on a background task and schedules two heartbeat
 * sources every 30 seconds: an AlarmManager wakeup that restarts the service with a heartbeat
 * extra, and an in-process Timer. Both call the synchronized heartBit, which drops calls arriving
 * less than an interval after the last accepted one, checks or restarts DanaPush under a partial
 * wake lock, and stops the service once the session is gone or offline. Incoming push messages
 * other than types 2 and 3 are rebroadcast inside this app as PushMsg intents.
 */
package com.velravik.video.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velravik.video.jni.DanaPush;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.platform.constant.AlarmLevel;
import com.velravik.video.sdk.platform.constant.PushMsgType;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.entity.PushMsg;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.utils.DanaLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VelravikService extends Service implements DanaPush.OnReceiveDanaPushMessageListener {

    /**
     * Used as a boolean extra key, not as an intent action; the wakeup alarm's intent sets it to
     * true.
     */
    public static final String ACTION_HEART_BIT = "com.velravik.video.sdk.intent.ACTION_HEARBIT";
    /**
     * Heartbeat period in milliseconds, also passed to DanaPush.start.
     */
    private static final long INTERVAL = 30 * 1000;
    /**
     * elapsedRealtime of the last accepted heartbeat; the initial 0 lets the first one through.
     */
    private long lastSendTime = 0;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private Timer timer;
    private TimerTask task;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set only in onStartCommand; while it is non-null, later plain starts skip setup.
     */
    private Session session;
    private int sendTimes = 0;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        boolean isActionHeartBit = intent
                .getBooleanExtra(ACTION_HEART_BIT, false);
        if (isActionHeartBit) {
            // Alarm-triggered start: only a heartbeat runs, setup is not repeated.
            heartBit(true);
        } else {

            if (session == null) {
                sendTimes = 0;
                session = Velravik.getSession();
                if (session != null
                        && session.getSessionState() == SessionState.ONLINE
                        && !TextUtils.isEmpty(session.getUsername())
                        && !TextUtils.isEmpty(session.getPassword())) {
                    startForeground(0, null);

                    // DanaPush start and subscription run off the main thread and read the cached
                    // session field.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            DanaLog.v("DanaPush", "Service onStart:push start");
                            DanaPush.setAppInfo(session.getAppType());
                            DanaPush.start(VelravikService.this, INTERVAL);
                            DanaPush.cmdSubscribePush(DanaPush.getSubInfoList());
                        }
                    });

                    // Cancelling before scheduling leaves exactly one alarm and one timer even if
                    // an earlier schedule survived.
                    stopWakeupAlarm();
                    startWakeupAlarm();
                    stopTimerTask();
                    startTimerTask();

                } else {
                    // Offline or missing credentials: nothing is scheduled and the service stops
                    // itself.
                    stopSelf();
                    DanaLog.w("Service stopSelf");
                }
            }
        }

        // Asks the system to restart the service with the last intent if its process is killed.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Tears down everything setup started: push client, timer, alarm and foreground state.
        DanaPush.stop();
        stopTimerTask();
        stopWakeupAlarm();
        stopForeground(true);
        super.onDestroy();
    }

    // wakeup alarm
    private PendingIntent getWakeupIntent(int flags) {
        // Same component, extra and request code 0 each time, so PendingIntent matching yields the
        // same token; with FLAG_NO_CREATE it is null if none exists.
        Intent intent = new Intent(this, VelravikService.class);
        intent.putExtra(ACTION_HEART_BIT, true);
        return PendingIntent.getService(this, 0, intent, flags);
    }

    private void startWakeupAlarm() {
        pendingIntent = getWakeupIntent(PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Wakes the device one interval from now and then every interval, each time delivering a
        // start command with the heartbeat extra.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + INTERVAL, INTERVAL,
                pendingIntent);
    }

    private void stopWakeupAlarm() {
        // In a fresh instance both fields are null, so an existing PendingIntent is looked up
        // without creating one, letting an alarm from an earlier instance be cancelled.
        if (pendingIntent == null) {
            pendingIntent = getWakeupIntent(PendingIntent.FLAG_NO_CREATE);
        }
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            alarmManager = null;
            pendingIntent = null;
        }
    }

    // timer task
    private void startTimerTask() {
        // heartBit(false) runs on the Timer's own thread, first after one interval and then every
        // interval; a new Timer is made each time because a cancelled Timer cannot be reused.
        task = new TimerTask() {
            @Override
            public void run() {
                heartBit(false);
            }
        };
        timer = new Timer();
        timer.scheduleAtFixedRate(task, INTERVAL, INTERVAL);
    }

    private void stopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void acquireWakeLock() {
        // At most one wake lock is held; heartBit releases it at the end of the same call.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
                    .getName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Synchronized because the Timer thread and the main thread, through alarm start commands,
     * both call it.
     */
    private synchronized void heartBit(final boolean isWakeup) {
        if (session != null
                && session.getSessionState() == SessionState.ONLINE) {
            // Example: last send at 100000 ms, alarm at 129995 gives 29995 >= 29990, so it is
            // sent; a timer call at 130002 then sees 7 and is skipped.
            long nowSendTime = SystemClock.elapsedRealtime();
            // allow 10 ms tolerance between alarm and timer triggers
            if (nowSendTime - lastSendTime >= (INTERVAL - 10)) {
                acquireWakeLock();
                DanaLog.v("HeartBit", "SendHeartBit----" + sendTimes + "---->"
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " ("
                        + (isWakeup ? "Wakeup" : "Ordinary") + ")");

                // Recorded before the DanaPush call, so the other trigger, waiting on the lock, is
                // filtered out afterwards.
                lastSendTime = nowSendTime;
                // Running: ask DanaPush to check its status; stopped but allowed to auto-start:
                // restart on a background task; otherwise nothing is done.
                if (DanaPush.isStart()) {

                    DanaLog.v("DanaPush", "service:checkstatus");
                    DanaPush.checkStatus();

                } else if (DanaPush.canAutoStart()) {

                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            DanaLog.v("DanaPush", "service:start");
                            DanaPush.start(VelravikService.this, INTERVAL);
                        }
                    });

                }
                // The wake lock covers only this synchronous part, not the background start.
                releaseWakeLock();
            }

        } else {
            // Session gone or offline: the service stops and onDestroy cancels the alarm and
            // timer.
            this.stopSelf();
        }

    }

    @Override
    public void onReceiveDanaPushMessage(DanaPush.PushMsgInfo pushMsg) {
        // Types 2 and 3 are dropped; every other type is copied field by field into a PushMsg.
        if (pushMsg.msgType == 2) {
            // not broadcast
        } else if (pushMsg.msgType == 3) {
            // not broadcast
        } else {
            Intent intent = new Intent("com.velravik.video.sdk.action.ACTION_PUSH");
            PushMsg msg = new PushMsg();
            msg.setPushId(pushMsg.danaMsgBody.pushId);
            msg.setDeviceId(pushMsg.danaMsgBody.deviceId);
            msg.setAttPath(pushMsg.danaMsgBody.attPath);
            msg.setAttType(pushMsg.danaMsgBody.attType);
            msg.setAlarmLevel(AlarmLevel.getAlarmLevel(pushMsg.danaMsgBody.alarmLevel));
            msg.setChannel(pushMsg.danaMsgBody.channel);
            msg.setCreateTime(pushMsg.danaMsgBody.occurrenceTime);
            msg.setRecordStartTime(pushMsg.danaMsgBody.startTime);
            msg.setMsgBody(pushMsg.danaMsgBody.body);
            msg.setMsgType(PushMsgType.getMsgType(pushMsg.danaMsgBody.type));
            msg.setAlarmDeviceId(pushMsg.danaMsgBody.alarmRawDeviceId);
            // putExtra needs PushMsg to be Parcelable or Serializable; setPackage limits delivery
            // to receivers in this app.
            intent.putExtra("com.velravik.video.sdk.extra.EXTRA_PUSH_MSG", msg);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

    }

}
