/*
 * Plays the default ringtone, or a raw resource chosen with setRawId, with optional repeats and
 * vibration. Public calls only post PLAY or STOP messages to an inner Handler bound to the main
 * looper, so the ringtone, repeat counter and timing state are read and changed only on the main
 * thread. setLooper must be called with looping on before startPlay for any sound to play, because
 * PLAY with looping off goes straight to STOP.
 */
package com.velravik.life.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

public class RingerUtil {
    private static final int HANDLER_PLAY = 1;
    private static final int HANDLER_STOP = 2;
    private static final int HANDLER_PLAYING = 3;

    private Context mContext;
    private Uri mRingUri;
    private RingToneWorkHandler mRingWorkHandler;

    public RingerUtil(Context context) {
        mContext = context;
        mRingUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        mRingWorkHandler = new RingToneWorkHandler(context.getMainLooper());
        //绑定铃声
        mRingWorkHandler.setRingTone(RingtoneManager.getRingtone(mContext, mRingUri));
    }

    /**
     * Builds an android.resource URI from the package name and the raw id and swaps the handler's
     * ringtone, replacing the default one set in the constructor.
     */
    public void setRawId(int rawId) {
        //自定义铃声的Uri
        mRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + rawId);
        //绑定铃声
        mRingWorkHandler.setRingTone(RingtoneManager.getRingtone(mContext, mRingUri));
    }

    /**
     * Also resets the play counter to zero, so each call starts a fresh repeat cycle.
     */
    public void setLooper(boolean isLooper, boolean isVibrator, int intervalTime, int repeatTimes) {
        mRingWorkHandler.setLooper(isLooper, isVibrator, intervalTime, repeatTimes);
    }

    public void startPlay() {
        mRingWorkHandler.obtainMessage(HANDLER_PLAY).sendToTarget();
    }

    public void stopPlay() {
        mRingWorkHandler.obtainMessage(HANDLER_STOP).sendToTarget();
    }

    class RingToneWorkHandler extends Handler {
        private Ringtone ringTone;
        private Vibrator vibrator;

        private boolean isLooper;
        private boolean isVibrator;
        private int intervalTime;
        private int times;
        private int repeatTimes;

        public RingToneWorkHandler(Looper looper) {
            super(looper);
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }

        public void setRingTone(Ringtone ringTone) {
            this.ringTone = ringTone;
        }

        private void setLooper(boolean isLooper, boolean isVibrator, int intervalTime, int repeatTimes) {
            this.isLooper = isLooper;
            this.times = 0;
            this.intervalTime = intervalTime;
            this.repeatTimes = repeatTimes;
            this.isVibrator = isVibrator;
        }

        @Override
        public void handleMessage(Message msg) {
            // Example with looping on, interval 2000 and repeatTimes 3: plays at 0, 2000 and 4000
            // ms with a 1000 ms vibration each time, and the third PLAY raises times to 3 and
            // queues STOP. A repeatTimes of 0 stops after the first play, and an interval of -1
            // schedules no further PLAY.
            switch (msg.what) {
                case HANDLER_PLAY:
                    if (null != ringTone) {
                        if (isLooper) {
                            times ++;
                            ringTone.play();
                            if (isVibrator) {
                                vibrator.vibrate(intervalTime/2);
                            }
                            if (times == repeatTimes || repeatTimes == 0) {
                                this.obtainMessage(HANDLER_STOP).sendToTarget();
                                break;
                            }
                            if (intervalTime != -1) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RingToneWorkHandler.this.obtainMessage(HANDLER_PLAY).sendToTarget();
                                    }
                                }, intervalTime);
                            }
                        } else {
                            this.obtainMessage(HANDLER_STOP).sendToTarget();
                        }
                    } else {
                        // A missing ringtone, such as when RingtoneManager returned null for the
                        // URI, surfaces as a NullPointerException on the main thread.
                        throw new NullPointerException();
                    }
                    break;
                // Clearing isLooper makes any delayed PLAY still pending turn straight into
                // another STOP instead of playing again.
                case HANDLER_STOP:
                    if (null != ringTone) {
                        isLooper = false;
                        ringTone.stop();
                    } else {
                        throw new NullPointerException();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
