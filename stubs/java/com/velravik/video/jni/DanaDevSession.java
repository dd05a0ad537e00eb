package com.velravik.video.jni;

import java.util.List;

/**
 * Stand-in for the native device-session library and its Java binding (neither is available): devices are
 * emulated in memory from stubs/data/devices.json (see com.velravik.stubs.StubDevices).
 */
public class DanaDevSession {

    /** Initialisation state of the session library. */
    public enum State {
        stopped, starting, started
    }

    /** One device to connect ahead of use (pretreatment). */
    public static class DevicePretreatInfo {
        public String deviceId;
        public String userId;
        public String userPass;
        public int type;
    }

    /** Receives raw audio frames. */
    public interface AudioReceiver {
        void onReceiveAudio(byte[] rawAudio);
    }

    /** Receives raw video frames. */
    public interface VideoRawReceiver {
        void onReceive(int chNo, int frame_type, long timeStamp, boolean isKeyFrame, byte[] rawVideo);
    }

    public static String CONN_POLICY_SERVER = "conn-policy.com.example";
    public static String VIDEO_POLICY_SERVER = "video-policy.com.example";

    private static State initState = State.stopped;
    private static String userId;
    private static String userPass;

    public static synchronized void init() {
        initState = State.started;
    }

    public static synchronized void uninit() {
        initState = State.stopped;
    }

    public static synchronized State getInitState() {
        return initState;
    }

    public static void setDebug(boolean debug) {
    }

    public static void setDebugInfo(String info) {
    }

    public static void setIdentifier(String identifier) {
    }

    public static void setConnPolicyServer(String server) {
    }

    public static void setVideoPolicyServer(String server) {
    }

    public static synchronized void setAccountInfo(String userId, String userPass) {
        DanaDevSession.userId = userId;
        DanaDevSession.userPass = userPass;
    }

    public static void pretreatDeviceConnect(List<DevicePretreatInfo> infos) {
    }
}
