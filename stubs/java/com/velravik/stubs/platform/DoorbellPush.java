package com.velravik.stubs.platform;

import com.velravik.video.jni.DanaPush;

import java.lang.reflect.Method;

/**
 * Stand-in for the platform's push server (behind the native push library that DanaPush binds): a doorbell rings,
 * its push id is linked to it in {@link DoorbellStates}, and the message goes to the app the way the native library
 * hands it over, through DanaPush's {@code nativeReceiveMsg} to the listener that {@code DanaPush.start} set (the
 * push service). Nothing arrives while push is not started.
 */
public final class DoorbellPush {

    /** Message type of a doorbell call (PushMsgType.OTHER). */
    private static final int TYPE_DOORBELL = 4;
    private static int lastPushId;

    private DoorbellPush() {
    }

    /** The doorbell rings: returns the push id of the call. */
    public static String ring(String deviceId) {
        String pushId;
        synchronized (DoorbellPush.class) {
            pushId = "push" + (++lastPushId) + "-" + System.currentTimeMillis();
        }
        DoorbellStates.ring(pushId, deviceId);
        DanaPush.PushMsgInfo info = new DanaPush.PushMsgInfo();
        info.createTime = System.currentTimeMillis() / 1000;
        info.msgType = 1;
        info.topic = DanaPush.SubInfo.TOPIC_ALERT;
        info.pid = deviceId;
        info.danaMsgBody = new DanaPush.DanaMsgBody();
        info.danaMsgBody.deviceId = deviceId;
        info.danaMsgBody.pushId = pushId;
        info.danaMsgBody.type = TYPE_DOORBELL;
        info.danaMsgBody.occurrenceTime = info.createTime;
        info.danaMsgBody.alarmRawDeviceId = deviceId;
        try {
            Method receive = DanaPush.class.getDeclaredMethod("nativeReceiveMsg", int.class, DanaPush.PushMsgInfo.class);
            receive.setAccessible(true);
            receive.invoke(null, 0, info);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return pushId;
    }
}
