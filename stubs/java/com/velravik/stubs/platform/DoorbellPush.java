package com.velravik.stubs.platform;

import com.velravik.stubs.StubDevices;
import com.velravik.video.jni.DanaPush;
import com.velravik.video.sdk.platform.constant.PushMsgType;
import com.velravik.video.sdk.platform.entity.PushMsg;

import java.lang.reflect.Method;

/**
 * Stand-in for the platform's push server (behind the native push library that DanaPush binds): a doorbell rings,
 * its push id is linked to it in {@link DoorbellStates} (another device: a camera's motion alarm, kept among the
 * platform's alarm messages), and the message
 * goes to the app the way the native library hands it over, through DanaPush's {@code nativeReceiveMsg} to the
 * listener that {@code DanaPush.start} set (the push service); nothing arrives while push is not started, nor for a
 * device whose pushes the native library stand-in (stubs/native/danadevsession.c) holds no subscription to. The
 * launcher takes a call's push message from here.
 */
public final class DoorbellPush {

    static {
        System.loadLibrary("danadevsession");
    }

    /** Message type numbers of a motion alarm (PushMsgType.MOTION) and a doorbell call (PushMsgType.OTHER). */
    private static final int TYPE_MOTION = 1;
    private static final int TYPE_DOORBELL = 4;
    private static final String MOTION_TITLE = "Motion detected";
    private static int lastPushId;

    private DoorbellPush() {
    }

    /** A new push id for a call of this doorbell, linked to it in the doorbell state list. */
    private static synchronized String call(String deviceId) {
        String pushId = "push" + (++lastPushId) + "-" + System.currentTimeMillis();
        DoorbellStates.ring(pushId, deviceId);
        return pushId;
    }

    /** Whether a push of this device is a motion alarm: a known device that is no doorbell. */
    private static boolean alarms(String deviceId) {
        StubDevices.StubDevice device = StubDevices.get(deviceId);
        return device != null && !"DOORBELL".equals(device.product_type);
    }

    /** Whether the app has subscribed to the device's pushes (kept by the native library stand-in). */
    private static native boolean subscribed(String deviceId);

    /**
     * The doorbell rings (another device: a motion alarm): the push library hands the message to the push service
     * while the device's pushes are subscribed. Returns the call's push id (an alarm has none).
     */
    public static String ring(String deviceId) {
        DanaPush.PushMsgInfo info = new DanaPush.PushMsgInfo();
        info.createTime = System.currentTimeMillis() / 1000;
        info.msgType = 1;
        info.topic = DanaPush.SubInfo.TOPIC_ALERT;
        info.pid = deviceId;
        info.danaMsgBody = new DanaPush.DanaMsgBody();
        info.danaMsgBody.deviceId = deviceId;
        if (alarms(deviceId)) {
            info.danaMsgBody.type = TYPE_MOTION;
            info.danaMsgBody.title = MOTION_TITLE;
            MessageCommands.addAlarm(deviceId, TYPE_MOTION, info.danaMsgBody.title, info.createTime);
        } else {
            info.danaMsgBody.pushId = call(deviceId);
            info.danaMsgBody.type = TYPE_DOORBELL;
        }
        info.danaMsgBody.occurrenceTime = info.createTime;
        info.danaMsgBody.alarmRawDeviceId = deviceId;
        if (!subscribed(deviceId)) {
            System.out.println("[push stand-in] push of " + deviceId + " not delivered: the app has not subscribed to it");
            return info.danaMsgBody.pushId;
        }
        try {
            Method receive = DanaPush.class.getDeclaredMethod("nativeReceiveMsg", int.class, DanaPush.PushMsgInfo.class);
            receive.setAccessible(true);
            receive.invoke(null, 0, info);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return info.danaMsgBody.pushId;
    }

    /**
     * The push message of a new call of this doorbell (of another device: its motion alarm), as the push service
     * puts it in its broadcast.
     */
    public static PushMsg message(String deviceId) {
        PushMsg msg = new PushMsg();
        msg.setDeviceId(deviceId);
        msg.setCreateTime(System.currentTimeMillis() / 1000);
        if (alarms(deviceId)) {
            msg.setMsgType(PushMsgType.MOTION);
            msg.setMsgTitle(MOTION_TITLE);
            return msg;
        }
        msg.setPushId(call(deviceId));
        msg.setMsgType(PushMsgType.OTHER);
        return msg;
    }
}
