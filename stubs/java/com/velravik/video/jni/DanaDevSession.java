package com.velravik.video.jni;

import com.velravik.stubs.StubDevices;
import com.velravik.stubs.StubDevices.StubDevice;
import com.velravik.stubs.StubDevices.StubRecord;
import com.velravik.stubs.StubVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native device-session library and its Java binding (neither is available).
 * Devices are emulated in memory from stubs/data/devices.json (com.velravik.stubs.StubDevices, shared
 * with the platform stand-in): connect reaches a known online device, settings read back what was
 * last set (per device and channel), LAN search lists the devices with a LAN address, record lists
 * come from the data file, live video and storage-card playback send the stand-in picture (StubVideo) but no
 * sound (its bytes counted in the connection's rate and total), and pairing
 * changes a device's sensors. Its static block loads the stand-in native library that holds the
 * natives of DanaPush and CloudPlayback, where the real library would have been loaded.
 */
public class DanaDevSession {

    static {
        System.loadLibrary("danadevsession");
    }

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

    /** Receives audio frames. */
    public interface AudioReceiver {
        void onReceiveAudio(byte[] rawAudio);
    }

    /** Receives raw audio frames with their channel, format and time stamp. */
    public interface AudioRawReceiver {
        void onReceive(int channel, int format, long ts, byte[] data);
    }

    /** Receives raw video frames. */
    public interface VideoRawReceiver {
        void onReceive(int chNo, int frame_type, long timeStamp, boolean isKeyFrame, byte[] rawVideo);
    }

    /** Told when an established session breaks. */
    public interface SessionErrorListener {
        void onSessionError();
    }

    /** A device found on the LAN. */
    public static class LocalDeviceInfo {
        public String deviceId;
        public int channelNum;
        public int deviceType;
        public String ip;
        public String netmask;
        public int p2pPort;
        public String sn;
        public String versionApi;
    }

    /** Network state of a session. */
    public static class ConnectInfo {
        public boolean state;
        public int type;
        public int ttl;
        public int startTime;
        public long avgFlowSize;
        public long totalSize;
    }

    /** How a live connection was made (LiveConnectType number) and its play URL. */
    public static class MsLiveConnectResult {
        public int type;
        public String playUrl;
    }

    public static class VideoInfo {
        public int quality;
    }

    public static class WifiInfo {
        public String ssid;
        public String authKey;
        public int encType;
        public int signalIntensity;
    }

    public static class NetInfo {
        public int ipType;
        public String ip;
        public String netmask;
        public String gateway;
        public int dnsType;
        public String dns1;
        public String dns2;
    }

    public static class AlarmInfo {
        public int motionDetect;
        public int soundDetect;
        public int ioDetect;
        public int coverDetect;
        public int smogDetect;
        public int otherDetect;
    }

    public static class ColorInfo {
        public int brightness;
        public int contrast;
        public int hue;
        public int saturation;
    }

    public static class Orientation {
        public int orientaion;
    }

    public static class PowerFrequency {
        public int frequency;
    }

    /** Device clock: nowTime in seconds since the epoch, timeZone as a zone name. */
    public static class TimeInfo {
        public long nowTime;
        public String timeZone;
        public String ntpServer1;
        public String ntpServer2;
    }

    public static class RecordPlan {
        public int id;
        public String startTime;
        public String endTime;
        public boolean[] week;
        public int status;
    }

    /** Record list query: from timeStamp (ms), getType 0 for later records and 1 for earlier ones, at most num. */
    public static class GetRecordListRequest {
        public long timeStamp;
        public int getType;
        public int num;
    }

    public static class RecordInfo {
        public long startTime;
        public long length;
        public int recordType;
    }

    public static class OsdInfo {
        public boolean isShowChannelName;
        public int channelNameX;
        public int channelNameY;
        public boolean isShowDateTime;
        public int dateTimeX;
        public int dateTimeY;
        public int dateFormat;
        public int timeFormat;
        public int dateTimeAttr;
        public boolean isShowWeek;
        public boolean isShowCustomText1;
        public String customText1;
        public int customText1X;
        public int customText1Y;
        public boolean isShowCustomText2;
        public String customText2;
        public int customText2X;
        public int customText2Y;
    }

    public static class DeviceBaseInfo {
        public String deviceId;
        public String name;
        public int deviceType;
        public String sn;
        public String apiVersion;
        public String romVersion;
        public int channelNum;
        public long sdcardSize;
        public long sdcardFree;
    }

    public static class DanaNvrChannelInfo {
        public String deviceId;
        public String alias;
        public int type;
        public int status;
        public boolean recordSwitch;
    }

    /** Error codes of this stand-in (0 is success). */
    private static final int ERR_FAILED = -1;
    private static final int ERR_NO_DEVICE = 6001;
    private static final int ERR_OFFLINE = 6002;
    private static final int ERR_AUTH = 6003;
    private static final int ERR_NOT_CONNECTED = 6004;
    private static final int ERR_CHANNEL = 6005;
    private static final int ERR_NOT_SUPPORTED = 6006;
    private static final int ERR_NO_RECORD = 6007;
    /** The sensor cannot be paired, unpaired or switched here (Connection stops retrying on it). */
    private static final int ERR_SENSOR = 6803;

    /** OperationState numbers. */
    private static final int OPT_IDLE = 0;
    private static final int OPT_STARTED = 2;
    /** LiveConnectType numbers. */
    private static final int CONN_LAN = 0;
    private static final int CONN_P2P = 1;
    /** NVR channel listing types and states (DanaNvrChannelType, DanaNvrChannelStatus numbers). */
    private static final int NVR_ALL = 0;
    private static final int NVR_ADDED = 1;
    private static final int NVR_NOT_ADDED = 2;
    private static final int NVR_DEVICE_TYPE = 100;
    /** Port that the emulated devices answer on in the LAN. */
    private static final int LAN_PORT = 8000;
    private static final long SDCARD_SIZE = 32L * 1024 * 1024 * 1024;

    public static String CONN_POLICY_SERVER = "conn-policy.com.example";
    public static String VIDEO_POLICY_SERVER = "video-policy.com.example";

    private static final Object LOCK = new Object();
    private static State initState = State.stopped;
    private static final Map<String, Emulated> EMULATED = new HashMap<String, Emulated>();
    private static final Set<DanaDevSession> CONNECTED = new HashSet<DanaDevSession>();

    /** Settings of one channel of an emulated device. */
    private static final class ChannelState {
        WifiInfo wifi = new WifiInfo();
        NetInfo net = new NetInfo();
        AlarmInfo alarm = new AlarmInfo();
        ColorInfo color = new ColorInfo();
        int orientation;
        int frequency = 50;
        long clockOffset;
        String timeZone = "GMT+00:00";
        String ntpServer1 = "0.pool.ntp.org";
        String ntpServer2 = "1.pool.ntp.org";
        OsdInfo osd = new OsdInfo();
        Map<Integer, RecordPlan> plans = new LinkedHashMap<Integer, RecordPlan>();
        String channelName;
        int quality = 50;
        /** The last direction the camera turned (PTZ number), -1 before any. */
        int ptz = -1;
        int[] videoChannels;
        boolean nvrAdded;
        String nvrAlias = "";
        boolean nvrRecordSwitch;
    }

    /** State of one emulated device beyond what the data file holds. */
    private static final class Emulated {
        final StubDevice data;
        final Map<Integer, ChannelState> channels = new HashMap<Integer, ChannelState>();
        final Map<String, Integer> sensorEvents = new HashMap<String, Integer>();
        boolean sdcardFormatted;

        Emulated(StubDevice data) {
            this.data = data;
        }

        ChannelState channel(int channel) {
            ChannelState state = channels.get(channel);
            if (state == null) {
                state = new ChannelState();
                state.color.brightness = state.color.contrast = state.color.saturation = 50;
                state.color.hue = 50;
                state.alarm.motionDetect = state.alarm.soundDetect = 1;
                state.wifi.ssid = data.wifi_networks.isEmpty() ? "" : data.wifi_networks.get(0);
                state.wifi.authKey = "";
                state.wifi.encType = 6;
                state.net.ip = data.lan_ip;
                state.net.netmask = "255.255.255.0";
                state.net.gateway = gatewayOf(data.lan_ip);
                state.net.dns1 = state.net.gateway;
                state.net.dns2 = "";
                state.osd.isShowDateTime = true;
                state.osd.isShowChannelName = true;
                state.osd.channelNameY = 85; // the channel name low in the picture, the date and time at the top
                state.osd.customText1 = state.osd.customText2 = "";
                state.channelName = data.channels > 1 ? "CH" + channel : data.name;
                channels.put(channel, state);
            }
            return state;
        }
    }

    private static String gatewayOf(String ip) {
        if (ip == null || ip.lastIndexOf('.') < 0) {
            return "";
        }
        return ip.substring(0, ip.lastIndexOf('.')) + ".1";
    }

    /** The emulated state of a device of the data file, or null for an unknown id. */
    private static Emulated emulated(String deviceId) {
        StubDevice data = StubDevices.get(deviceId);
        if (data == null) {
            return null;
        }
        Emulated e = EMULATED.get(deviceId);
        if (e == null) {
            e = new Emulated(data);
            EMULATED.put(deviceId, e);
        }
        return e;
    }

    // ----- library-wide calls -----

    public static void init() {
        synchronized (LOCK) {
            initState = State.started;
        }
    }

    public static void uninit() {
        destoryAllConnect();
        synchronized (LOCK) {
            initState = State.stopped;
        }
    }

    public static State getInitState() {
        synchronized (LOCK) {
            return initState;
        }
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

    private static String accountUser;
    private static String accountPass;

    /** The account whose rights online connections use. */
    public static void setAccountInfo(String userId, String userPass) {
        synchronized (LOCK) {
            accountUser = userId;
            accountPass = userPass;
        }
    }

    /** Connecting ahead of use only saves time on a real network; here every connect is immediate. */
    public static void pretreatDeviceConnect(List<DevicePretreatInfo> infos) {
    }

    public static int getConnectCount() {
        synchronized (LOCK) {
            return CONNECTED.size();
        }
    }

    public static void destoryAllConnect() {
        synchronized (LOCK) {
            for (DanaDevSession s : new ArrayList<DanaDevSession>(CONNECTED)) {
                s.disconnect();
            }
        }
    }

    /** Devices of the data file that have a LAN address, of the given DeviceType number (0 for all). */
    public static List<LocalDeviceInfo> searchLanDevice(int deviceType) {
        List<LocalDeviceInfo> found = new ArrayList<LocalDeviceInfo>();
        StubDevice ap = StubDevices.apDevice(); // on a device's own access point only that device answers
        for (StubDevice d : ap != null ? Collections.singletonList(ap) : StubDevices.all()) {
            if (d.lan_ip != null && !d.lan_ip.isEmpty() && (deviceType == 0 || d.device_type == deviceType)) {
                found.add(localInfo(d));
            }
        }
        return found;
    }

    public static LocalDeviceInfo searchSpecialLanDevice(int deviceType, String deviceId) {
        for (LocalDeviceInfo info : searchLanDevice(deviceType)) {
            if (info.deviceId.equals(deviceId)) {
                return info;
            }
        }
        return null;
    }

    private static LocalDeviceInfo localInfo(StubDevice d) {
        LocalDeviceInfo info = new LocalDeviceInfo();
        info.deviceId = d.device_id;
        info.channelNum = d.channels;
        info.deviceType = d.device_type;
        info.ip = d.lan_ip;
        info.netmask = "255.255.255.0";
        info.p2pPort = LAN_PORT;
        info.sn = d.sn;
        info.versionApi = "1";
        return info;
    }

    /**
     * Network setup broadcast (AP mode or AirLink): the device with this id, or with no id every
     * device that waits for setup (offline with a LAN address), takes the Wi-Fi and IP settings and
     * goes online. Returns how many devices took them. AirLink reaches only devices that listen for it
     * (sup_netset 1, or none given).
     */
    public static int broadcastNetwork(String deviceId, WifiInfo wifi, NetInfo net) {
        return broadcastNetwork(deviceId, wifi, net, true);
    }

    private static int broadcastNetwork(String deviceId, WifiInfo wifi, NetInfo net, boolean airLink) {
        if (wifi == null || wifi.ssid == null || wifi.ssid.isEmpty()) {
            return 0;
        }
        int joined = 0;
        synchronized (LOCK) {
            for (StubDevice d : StubDevices.all()) {
                boolean addressed = deviceId != null ? d.device_id.equals(deviceId)
                        : !d.online && d.lan_ip != null && !d.lan_ip.isEmpty();
                boolean hears = !airLink || d.sup_netset == null || java.util.Arrays.stream(d.sup_netset).anyMatch(m -> m == 1);
                if (addressed && hears && d.lan_ip != null) {
                    joinNetwork(emulated(d.device_id), wifi, net);
                    joined++;
                }
            }
        }
        return joined;
    }

    private static void joinNetwork(Emulated e, WifiInfo wifi, NetInfo net) {
        for (int ch = 0; ch <= Math.max(1, e.data.channels); ch++) {
            ChannelState state = e.channel(ch);
            state.wifi = copy(wifi);
            if (net != null) {
                state.net = copy(net);
            }
        }
        StubDevices.setOnline(e.data.device_id, true);
    }

    /** AP-mode broadcast of network settings to the device whose access point the phone is on. */
    public static int localSetWifiAp(int channel, WifiInfo wifi, NetInfo net) {
        StubDevice ap = StubDevices.apDevice();
        return broadcastNetwork(ap != null ? ap.device_id : null, wifi, net, false) > 0 ? 0 : ERR_NO_DEVICE;
    }

    // ----- one session -----

    private final String deviceId;
    private final DanaDevSession parent;
    private int deviceType;
    private String localIp;
    private int localPort;
    private String localUser;
    private String localPass;
    private String onlineUser;
    private String onlinePass;
    private boolean liveMode;
    private boolean connected;
    /** Closed by the app (destroySession): commands no longer open it again on their own. */
    private boolean destroyed;
    private int connectType;
    private int connectTime;
    /** Bytes of the frames sent on this connection since it was made, and in the last whole second and this one. */
    private long sentBytes;
    private long lastSecondBytes;
    private long secondBytes;
    private long second;
    private SessionErrorListener errorListener;
    private final Map<Integer, Integer> videoStates = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> audioStates = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> talkStates = new HashMap<Integer, Integer>();
    private boolean recording;
    private boolean playingRecord;
    /** The picture sent on each channel's live video, and of the storage-card playback. */
    private final Map<Integer, StubVideo> liveStreams = new HashMap<Integer, StubVideo>();
    private StubVideo recordStream;
    /** The file that the live stream is recorded to, while recording. */
    private final Object recordLock = new Object();
    private java.io.OutputStream recordFile;
    private boolean recordKeyed;

    public DanaDevSession(String deviceId) {
        this.deviceId = deviceId;
        this.parent = null;
    }

    /** A session for one channel that goes over an existing session's connection. */
    public DanaDevSession(int dstChannel, DanaDevSession session) {
        this.deviceId = session.deviceId;
        this.parent = session;
    }

    private DanaDevSession root() {
        return parent == null ? this : parent.root();
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLocalIpAndPort(String ip, int port) {
        localIp = ip;
        localPort = port;
    }

    public void setLocalAuth(String userName, String password) {
        localUser = userName;
        localPass = password;
    }

    public void setOnlineAuth(String userName, String password) {
        onlineUser = userName;
        onlinePass = password;
    }

    public void setSessionErrorListener(SessionErrorListener listener) {
        errorListener = listener;
    }

    public void setLiveConnectMode(boolean liveMode) {
        this.liveMode = liveMode;
    }

    /**
     * Connects to a known, online device: over the LAN when a local address is set (it must be the
     * device's, with its local password), otherwise through the network.
     */
    public int connect() {
        synchronized (LOCK) {
            DanaDevSession root = root();
            if (root != this) {
                return root.connect();
            }
            Emulated e = emulated(deviceId);
            if (e == null) {
                return ERR_NO_DEVICE;
            }
            if (!e.data.online) {
                return ERR_OFFLINE;
            }
            if (localIp != null) {
                if (!localIp.equals(e.data.lan_ip) || localPort != LAN_PORT) {
                    return ERR_NO_DEVICE;
                }
                if (localPass != null && !localPass.equals(e.data.device_password)) {
                    return ERR_AUTH;
                }
                connectType = CONN_LAN;
            } else {
                connectType = CONN_P2P;
            }
            destroyed = false;
            if (!connected) {
                connected = true;
                connectTime = (int) (System.currentTimeMillis() / 1000);
                sentBytes = 0;
                CONNECTED.add(this);
            }
            return 0;
        }
    }

    public int liveConnect(MsLiveConnectResult result) {
        int ret = connect();
        if (ret == 0) {
            result.type = root().connectType;
            result.playUrl = getMrl();
        }
        return ret;
    }

    public void destroySession() {
        synchronized (LOCK) {
            root().disconnect();
            root().destroyed = true;
        }
    }

    private void disconnect() {
        connected = false;
        videoStates.clear();
        audioStates.clear();
        talkStates.clear();
        recording = false;
        playingRecord = false;
        for (StubVideo stream : liveStreams.values()) {
            stream.stop();
        }
        liveStreams.clear();
        stopRecordStream();
        closeRecord();
        CONNECTED.remove(this);
    }

    public int getConnectState() {
        synchronized (LOCK) {
            return root().connected ? OPT_STARTED : OPT_IDLE;
        }
    }

    public int getConnectInfo(ConnectInfo info) {
        synchronized (LOCK) {
            DanaDevSession root = root();
            if (!root.connected) {
                return ERR_NOT_CONNECTED;
            }
            info.state = true;
            info.type = root.connectType;
            info.ttl = root.connectType == CONN_LAN ? 10 : 60;
            info.startTime = root.connectTime;
            root.countSecond();
            info.avgFlowSize = root.lastSecondBytes;
            info.totalSize = root.sentBytes;
            return 0;
        }
    }

    /** Starts a new second's count when the clock has passed the current one (LOCK held). */
    private void countSecond() {
        long now = System.currentTimeMillis() / 1000;
        if (now != second) {
            lastSecondBytes = now == second + 1 ? secondBytes : 0;
            secondBytes = 0;
            second = now;
        }
    }

    /** A frame of this many bytes went out on the connection. */
    private void sent(int bytes) {
        synchronized (LOCK) {
            DanaDevSession root = root();
            root.countSecond();
            root.sentBytes += bytes;
            root.secondBytes += bytes;
        }
    }

    public String getMrl() {
        Emulated e;
        synchronized (LOCK) {
            e = emulated(deviceId);
        }
        return e == null || e.data.lan_ip == null ? null : "rtsp://" + e.data.lan_ip + "/" + deviceId;
    }

    /** The device's state for a command on a channel, or null when the session cannot run it (code in err[0]). */
    private Emulated ready(int channel, int[] err) {
        DanaDevSession root = root();
        Emulated e = emulated(deviceId);
        if (e == null) {
            err[0] = ERR_NO_DEVICE;
        } else if (!root.connected && root.destroyed) {
            err[0] = ERR_NOT_CONNECTED;
        } else if (!e.data.online) {
            err[0] = ERR_OFFLINE;
        } else if (channel < 0 || channel > Math.max(1, e.data.channels)) {
            err[0] = ERR_CHANNEL;
        } else if (!root.connected && (err[0] = root.connect()) != 0) {
            return null;
        } else {
            // A session not yet open (or broken by the device) is opened by the command itself.
            return e;
        }
        return null;
    }

    /** Runs a command on a channel's settings; 0 or the reason it cannot run. */
    private int onChannel(int channel, ChannelCommand command) {
        synchronized (LOCK) {
            int[] err = new int[1];
            Emulated e = ready(channel, err);
            if (e == null) {
                return err[0];
            }
            return command.run(e, e.channel(channel));
        }
    }

    private interface ChannelCommand {
        int run(Emulated device, ChannelState state);
    }

    private int setState(Map<Integer, Integer> states, final int channel, final int state) {
        int ret = onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState s) {
                return 0;
            }
        });
        if (ret == 0) {
            synchronized (LOCK) {
                states.put(channel, state);
            }
        }
        return ret;
    }

    private int getState(Map<Integer, Integer> states) {
        synchronized (LOCK) {
            return states.containsValue(OPT_STARTED) ? OPT_STARTED : OPT_IDLE;
        }
    }

    // ----- live streams (the stand-in picture, no sound) -----

    public int startLiveVideoByRtsp(int channel, VideoInfo info) {
        return setState(videoStates, channel, OPT_STARTED);
    }

    public int startLiveVideoByRaw(int channel, VideoInfo info, VideoRawReceiver receiver) {
        int ret = setState(videoStates, channel, OPT_STARTED);
        if (ret == 0) {
            synchronized (LOCK) {
                final VideoRawReceiver app = receiver;
                StubVideo old = liveStreams.put(channel, StubVideo.start(channel, receiver == null ? null
                        : (ch, format, ts, key, data) -> {
                            record(key, data);
                            sent(data.length);
                            app.onReceive(ch, format, ts, key, data);
                        }));
                if (old != null) {
                    old.stop();
                }
            }
        }
        return ret;
    }

    public int stopLiveVideo(int channel) {
        synchronized (LOCK) {
            StubVideo stream = liveStreams.remove(channel);
            if (stream != null) {
                stream.stop();
            }
        }
        return setState(videoStates, channel, OPT_IDLE);
    }

    public int getVideoState() {
        return getState(videoStates);
    }

    public int startLiveAudio(int channel, AudioReceiver receiver) {
        return setState(audioStates, channel, OPT_STARTED);
    }

    public int startLiveAudio(int channel, AudioRawReceiver receiver) {
        return setState(audioStates, channel, OPT_STARTED);
    }

    public int stopLiveAudio(int channel) {
        return setState(audioStates, channel, OPT_IDLE);
    }

    public int getAudioState() {
        return getState(audioStates);
    }

    public int startTalkBack(int channel) {
        return setState(talkStates, channel, OPT_STARTED);
    }

    public boolean sendTalkBackData(int channel, byte[] data) {
        synchronized (LOCK) {
            Integer state = talkStates.get(channel);
            return state != null && state == OPT_STARTED;
        }
    }

    public int stopTalkBack(int channel) {
        return setState(talkStates, channel, OPT_IDLE);
    }

    public int getTalkState() {
        return getState(talkStates);
    }

    /**
     * Recording writes the live or storage-card playback stream's frames to the file from the next key frame on (as
     * the H.264 stream itself: no MP4 container is made here); it needs one of them running.
     */
    public boolean startRecord(String filePath) {
        synchronized (LOCK) {
            recording = getState(videoStates) == OPT_STARTED || playingRecord;
            synchronized (recordLock) {
                closeRecord();
                try {
                    recordFile = recording ? new java.io.FileOutputStream(filePath) : null;
                } catch (java.io.IOException e) {
                    recording = false;
                }
                recordKeyed = false;
            }
            return recording;
        }
    }

    public void stopRecord() {
        synchronized (LOCK) {
            recording = false;
            closeRecord();
        }
    }

    private void closeRecord() {
        synchronized (recordLock) {
            try {
                if (recordFile != null) {
                    recordFile.close();
                }
            } catch (java.io.IOException e) {
                // the file keeps what was written
            }
            recordFile = null;
        }
    }

    private void record(boolean keyFrame, byte[] data) {
        synchronized (recordLock) {
            if (recordFile != null && (recordKeyed || keyFrame)) {
                recordKeyed = true;
                try {
                    recordFile.write(data);
                } catch (java.io.IOException e) {
                    closeRecord();
                }
            }
        }
    }

    public int setChannel(int flag, final int[] channels) {
        return onChannel(0, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                for (int ch : channels) {
                    if (ch < 0 || ch > Math.max(1, device.data.channels)) {
                        return ERR_CHANNEL;
                    }
                }
                state.videoChannels = channels.clone();
                return 0;
            }
        });
    }

    public int ptzCtrl(int channel, final int ptz) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                if (ptz != 0) { // 0 stops the motor
                    state.ptz = ptz;
                }
                // The camera turning is what the user sees of it.
                System.out.println("[device stand-in] " + deviceId + " channel " + channel + " PTZ "
                        + (ptz >= 0 && ptz < PTZ_NAMES.length ? PTZ_NAMES[ptz] : String.valueOf(ptz)));
                return 0;
            }
        });
    }

    private static final String[] PTZ_NAMES = {"stop", "up", "down", "left", "right"};

    /** The last direction (PTZ number) that the device channel's camera turned, -1 before any. */
    public static int lastPtz(String deviceId, int channel) {
        synchronized (LOCK) {
            Emulated e = emulated(deviceId);
            return e == null ? -1 : e.channel(channel).ptz;
        }
    }

    public int setVideoQuality(int channel, final int quality) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                state.quality = quality;
                return 0;
            }
        });
    }

    // ----- device information and maintenance -----

    public int getDeviceBaseinfo(int channel, final DeviceBaseInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                StubDevice d = device.data;
                info.deviceId = d.device_id;
                info.name = d.name;
                info.deviceType = d.device_type;
                info.sn = d.sn;
                info.apiVersion = "1";
                info.romVersion = d.rom_version;
                info.channelNum = d.channels;
                info.sdcardSize = SDCARD_SIZE;
                long used = 0;
                for (StubRecord r : records(device)) {
                    used += r.length / 1000 * 64 * 1024;
                }
                info.sdcardFree = Math.max(0, SDCARD_SIZE - used);
                return 0;
            }
        });
    }

    /** Restores every setting of the device; the connection stays. */
    public int factoryReset(int channel) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                device.channels.clear();
                device.sensorEvents.clear();
                return 0;
            }
        });
    }

    /** The device restarts: every session to it breaks and is told so. */
    public int reboot(int channel) {
        List<SessionErrorListener> told = new ArrayList<SessionErrorListener>();
        int ret;
        synchronized (LOCK) {
            int[] err = new int[1];
            Emulated e = ready(channel, err);
            if (e == null) {
                return err[0];
            }
            for (DanaDevSession s : new ArrayList<DanaDevSession>(CONNECTED)) {
                if (s.deviceId.equals(deviceId)) {
                    s.disconnect();
                    if (s.errorListener != null) {
                        told.add(s.errorListener);
                    }
                }
            }
            ret = 0;
        }
        for (SessionErrorListener l : told) {
            l.onSessionError();
        }
        return ret;
    }

    /** Formatting the storage card removes its recordings. */
    public int formatSdcard(int channel) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                device.sdcardFormatted = true;
                return 0;
            }
        });
    }

    public int notifyRomUpdate(int channel) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                return 0;
            }
        });
    }

    public int notifyNoticeChange(int channel) {
        return notifyRomUpdate(channel);
    }

    // ----- settings: each get reads back what was last set -----

    public int getWifiInfo(int channel, final WifiInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                copy(state.wifi, info);
                info.signalIntensity = signal(device);
                return 0;
            }
        });
    }

    public int setWifiInfo(int channel, final WifiInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                state.wifi = copy(info);
                return 0;
            }
        });
    }

    /** The networks the device sees: those in its range, and the one it is set to join. */
    public int getWifiList(int channel, final List<WifiInfo> list) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                List<String> inRange = device.data.wifi_networks;
                for (int i = 0; i < inRange.size(); i++) {
                    WifiInfo seen = new WifiInfo();
                    seen.ssid = inRange.get(i);
                    seen.authKey = "";
                    seen.encType = 6;
                    seen.signalIntensity = Math.max(10, signal(device) - 25 * i);
                    list.add(seen);
                }
                if (state.wifi.ssid != null && !state.wifi.ssid.isEmpty() && !inRange.contains(state.wifi.ssid)) {
                    WifiInfo seen = copy(state.wifi);
                    seen.authKey = "";
                    seen.signalIntensity = signal(device);
                    list.add(seen);
                }
                return 0;
            }
        });
    }

    private static int signal(Emulated device) {
        return device.data.link_quality > 0 ? device.data.link_quality : 80;
    }

    /** AP-mode network setup over this session: the device takes the settings and goes online. */
    public int setWifiAp(int channel, final NetInfo net, final WifiInfo wifi) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                if (wifi.ssid == null || wifi.ssid.isEmpty()) {
                    return ERR_FAILED;
                }
                joinNetwork(device, wifi, net);
                return 0;
            }
        });
    }

    public int getNetInfo(int channel, final NetInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                copy(state.net, info);
                return 0;
            }
        });
    }

    public int setNetInfo(int channel, final NetInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                state.net = copy(info);
                return 0;
            }
        });
    }

    public int getAlarmInfo(int channel, final AlarmInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                AlarmInfo a = state.alarm;
                info.motionDetect = a.motionDetect;
                info.soundDetect = a.soundDetect;
                info.ioDetect = a.ioDetect;
                info.coverDetect = a.coverDetect;
                info.smogDetect = a.smogDetect;
                info.otherDetect = a.otherDetect;
                return 0;
            }
        });
    }

    public int setAlarmInfo(int channel, final AlarmInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                AlarmInfo a = new AlarmInfo();
                a.motionDetect = info.motionDetect;
                a.soundDetect = info.soundDetect;
                a.ioDetect = info.ioDetect;
                a.coverDetect = info.coverDetect;
                a.smogDetect = info.smogDetect;
                a.otherDetect = info.otherDetect;
                state.alarm = a;
                return 0;
            }
        });
    }

    public int getColorInfo(int channel, final ColorInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                info.brightness = state.color.brightness;
                info.contrast = state.color.contrast;
                info.hue = state.color.hue;
                info.saturation = state.color.saturation;
                return 0;
            }
        });
    }

    public int setColorInfo(int channel, int videoStream, final ColorInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                ColorInfo c = new ColorInfo();
                c.brightness = info.brightness;
                c.contrast = info.contrast;
                c.hue = info.hue;
                c.saturation = info.saturation;
                state.color = c;
                return 0;
            }
        });
    }

    public int getOrientation(int channel, final Orientation info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                info.orientaion = state.orientation;
                return 0;
            }
        });
    }

    public int setOrientation(int channel, final Orientation info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                state.orientation = info.orientaion;
                return 0;
            }
        });
    }

    public int getPowerFrequency(int channel, final PowerFrequency info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                info.frequency = state.frequency;
                return 0;
            }
        });
    }

    public int setPowerFrequency(int channel, final PowerFrequency info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                state.frequency = info.frequency;
                return 0;
            }
        });
    }

    /** The device clock runs on from the time last set. */
    public int getTimeInfo(int channel, final TimeInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                info.nowTime = System.currentTimeMillis() / 1000 + state.clockOffset;
                info.timeZone = state.timeZone;
                info.ntpServer1 = state.ntpServer1;
                info.ntpServer2 = state.ntpServer2;
                return 0;
            }
        });
    }

    public int setTimeInfo(int channel, final TimeInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                if (info.nowTime > 0) {
                    state.clockOffset = info.nowTime - System.currentTimeMillis() / 1000;
                }
                state.timeZone = info.timeZone;
                state.ntpServer1 = info.ntpServer1;
                state.ntpServer2 = info.ntpServer2;
                return 0;
            }
        });
    }

    public int getOsdInfo(int channel, final OsdInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                copy(state.osd, info);
                return 0;
            }
        });
    }

    public int setOsdInfo(int channel, final OsdInfo info) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                OsdInfo o = new OsdInfo();
                copy(info, o);
                state.osd = o;
                return 0;
            }
        });
    }

    public String getChannelName(int channel) {
        final String[] name = new String[1];
        onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                name[0] = state.channelName;
                return 0;
            }
        });
        return name[0];
    }

    public int setChannelName(int channel, final String name) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                state.channelName = name;
                return 0;
            }
        });
    }

    /** A plan with a new id is added (id 0: the device numbers it); one with a known id replaces it. */
    public int setRecordPlan(int channel, final RecordPlan plan) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                RecordPlan p = new RecordPlan();
                p.id = plan.id;
                while (p.id <= 0 || (plan.id <= 0 && state.plans.containsKey(p.id))) {
                    p.id++;
                }
                p.startTime = plan.startTime;
                p.endTime = plan.endTime;
                p.week = plan.week == null ? new boolean[7] : plan.week.clone();
                p.status = plan.status;
                state.plans.put(p.id, p);
                return 0;
            }
        });
    }

    public int getRecordPlan(int channel, final List<RecordPlan> plans) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                for (RecordPlan p : state.plans.values()) {
                    RecordPlan c = new RecordPlan();
                    c.id = p.id;
                    c.startTime = p.startTime;
                    c.endTime = p.endTime;
                    c.week = p.week.clone();
                    c.status = p.status;
                    plans.add(c);
                }
                return 0;
            }
        });
    }

    // ----- recordings on the storage card -----

    private static List<StubRecord> records(Emulated device) {
        if (device.sdcardFormatted || device.data.records == null) {
            return Collections.emptyList();
        }
        return device.data.records;
    }

    /** Up to num recordings of the channel starting at or after the time (getType 0) or before it (1), oldest first. */
    public int getRecordList(final int channel, final GetRecordListRequest req, final List<RecordInfo> infos) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                List<StubRecord> matching = new ArrayList<StubRecord>();
                for (StubRecord r : records(device)) {
                    if (r.channel == channel && (req.getType == 0 ? r.start_time >= req.timeStamp : r.start_time < req.timeStamp)) {
                        matching.add(r);
                    }
                }
                Collections.sort(matching, new Comparator<StubRecord>() {
                    public int compare(StubRecord a, StubRecord b) {
                        return Long.compare(a.start_time, b.start_time);
                    }
                });
                int from = req.getType == 0 ? 0 : Math.max(0, matching.size() - req.num);
                for (StubRecord r : matching.subList(from, Math.min(matching.size(), from + req.num))) {
                    RecordInfo info = new RecordInfo();
                    info.startTime = r.start_time;
                    info.length = r.length;
                    info.recordType = r.record_type;
                    infos.add(info);
                }
                return 0;
            }
        });
    }

    /** Playback starts when a recording of the channel covers the time or starts after it. */
    private int playRecord(final int channel, final long timeStamp) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                for (StubRecord r : records(device)) {
                    if (r.channel == channel && r.start_time + r.length > timeStamp) {
                        playingRecord = true;
                        return 0;
                    }
                }
                return ERR_NO_RECORD;
            }
        });
    }

    public int recordPlayByRtsp(int channel, long timeStamp, AudioReceiver audio) {
        return playRecord(channel, timeStamp);
    }

    public int recordPlayByVideoRaw(int channel, long timeStamp, VideoRawReceiver video, AudioReceiver audio) {
        int ret = playRecord(channel, timeStamp);
        if (ret == 0) {
            synchronized (LOCK) {
                stopRecordStream();
                final VideoRawReceiver app = video;
                recordStream = StubVideo.start(channel, video == null ? null : (ch, format, ts, key, data) -> {
                    record(key, data);
                    sent(data.length);
                    app.onReceive(ch, format, ts, key, data);
                });
            }
        }
        return ret;
    }

    private void stopRecordStream() {
        if (recordStream != null) {
            recordStream.stop();
            recordStream = null;
        }
    }

    public int recordStop(int channel) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                playingRecord = false;
                stopRecordStream();
                return 0;
            }
        });
    }

    /** RecordAction numbers: 0 play (resume), 1 pause; -1 (a rate) goes on as it is. */
    public int recordAction(int channel, final int action) {
        return onChannel(channel, new ChannelCommand() {
            public int run(Emulated device, ChannelState state) {
                if (playingRecord && recordStream != null && (action == 0 || action == 1)) {
                    recordStream.pause(action == 1);
                }
                return playingRecord ? 0 : ERR_NO_RECORD;
            }
        });
    }

    public int recordSetRate(int channel, int rate) {
        return recordAction(channel, -1);
    }

    // ----- NVR channels -----

    private interface NvrCommand {
        int run(Emulated nvr);
    }

    private int onNvr(NvrCommand command) {
        synchronized (LOCK) {
            int[] err = new int[1];
            Emulated e = ready(0, err);
            if (e == null) {
                return err[0];
            }
            if (e.data.device_type != NVR_DEVICE_TYPE) {
                return ERR_NOT_SUPPORTED;
            }
            return command.run(e);
        }
    }

    public int danaNvrGetChannels(final int type, final List<Integer> channels) {
        return onNvr(new NvrCommand() {
            public int run(Emulated nvr) {
                for (int ch = 1; ch <= nvr.data.channels; ch++) {
                    boolean added = nvr.channel(ch).nvrAdded;
                    if (type == NVR_ALL || type == NVR_ADDED && added || type == NVR_NOT_ADDED && !added) {
                        channels.add(ch);
                    }
                }
                return 0;
            }
        });
    }

    public int danaNvrGetChannelInfo(final int channel, final DanaNvrChannelInfo info) {
        return onNvr(new NvrCommand() {
            public int run(Emulated nvr) {
                if (channel < 1 || channel > nvr.data.channels) {
                    return ERR_CHANNEL;
                }
                ChannelState state = nvr.channel(channel);
                info.deviceId = nvr.data.device_id;
                info.alias = state.nvrAlias;
                info.type = state.nvrAdded ? NVR_ADDED : NVR_NOT_ADDED;
                info.status = state.nvrAdded ? 1 : 0;
                info.recordSwitch = state.nvrRecordSwitch;
                return 0;
            }
        });
    }

    /** An empty alias keeps the channel's alias (Connection sends one only when it changed). */
    public int danaNvrSetChannelInfo(final int channel, final DanaNvrChannelInfo info) {
        return onNvr(new NvrCommand() {
            public int run(Emulated nvr) {
                if (channel < 1 || channel > nvr.data.channels) {
                    return ERR_CHANNEL;
                }
                ChannelState state = nvr.channel(channel);
                if (info.alias != null && !info.alias.isEmpty()) {
                    state.nvrAlias = info.alias;
                }
                state.nvrRecordSwitch = info.recordSwitch;
                return 0;
            }
        });
    }

    public int danaNvrAddChannels(List<Integer> channels, List<Integer> result) {
        return nvrMark(channels, result, true);
    }

    public int danaNvrDelChannels(List<Integer> channels, List<Integer> result) {
        return nvrMark(channels, result, false);
    }

    /** Marks the valid channels added or removed and reports those that changed. */
    private int nvrMark(final List<Integer> channels, final List<Integer> result, final boolean added) {
        return onNvr(new NvrCommand() {
            public int run(Emulated nvr) {
                for (Integer ch : channels) {
                    if (ch != null && ch >= 1 && ch <= nvr.data.channels && nvr.channel(ch).nvrAdded != added) {
                        nvr.channel(ch).nvrAdded = added;
                        result.add(ch);
                    }
                }
                return 0;
            }
        });
    }

    // ----- smart home: sensors paired to this device -----

    private interface SensorCommand {
        int run(StubDevice owner, StubDevice sensor);
    }

    private int onSensor(String sensorId, SensorCommand command) {
        synchronized (LOCK) {
            if (!root().connected) { // the app sends sensor commands to a hub it never connected: the library connects
                connect();
            }
            int[] err = new int[1];
            Emulated e = ready(0, err);
            if (e == null) {
                return err[0];
            }
            StubDevice sensor = StubDevices.get(sensorId);
            if (sensor == null) {
                return ERR_SENSOR;
            }
            return command.run(e.data, sensor);
        }
    }

    /** Pairs a sensor of the data file that no other device has paired. */
    public int smartHomeMakePair(String sensorId) {
        return onSensor(sensorId, new SensorCommand() {
            public int run(StubDevice owner, StubDevice sensor) {
                if (owner.sensors.contains(sensor.device_id)) {
                    return 0;
                }
                if (sensor.parent_id != null && !sensor.parent_id.isEmpty()) {
                    return ERR_SENSOR;
                }
                owner.sensors.add(sensor.device_id);
                sensor.parent_id = owner.device_id;
                return 0;
            }
        });
    }

    public int smartHomeDelMakePair(String sensorId) {
        return onSensor(sensorId, new SensorCommand() {
            public int run(StubDevice owner, StubDevice sensor) {
                if (!owner.sensors.remove(sensor.device_id)) {
                    return ERR_SENSOR;
                }
                sensor.parent_id = "";
                return 0;
            }
        });
    }

    public int smartHomeSetSensorName(String sensorId, final String name) {
        return onSensor(sensorId, new SensorCommand() {
            public int run(StubDevice owner, StubDevice sensor) {
                if (!owner.sensors.contains(sensor.device_id)) {
                    return ERR_SENSOR;
                }
                sensor.name = name;
                return 0;
            }
        });
    }

    /** Switches an event of a paired sensor; a door lock takes the event as its state (401 opens it). */
    public int smartHomeSetEvent(String sensorId, final int eventSwitch) {
        return onSensor(sensorId, new SensorCommand() {
            public int run(StubDevice owner, StubDevice sensor) {
                if (!owner.sensors.contains(sensor.device_id)) {
                    return ERR_SENSOR;
                }
                emulated(owner.device_id).sensorEvents.put(sensor.device_id, eventSwitch);
                if (sensor.lock_state != 0) {
                    sensor.lock_state = eventSwitch;
                }
                return 0;
            }
        });
    }

    // ----- copies, so that no caller's object is kept -----

    private static WifiInfo copy(WifiInfo from) {
        WifiInfo to = new WifiInfo();
        copy(from, to);
        return to;
    }

    private static void copy(WifiInfo from, WifiInfo to) {
        to.ssid = from.ssid;
        to.authKey = from.authKey;
        to.encType = from.encType;
        to.signalIntensity = from.signalIntensity;
    }

    private static NetInfo copy(NetInfo from) {
        NetInfo to = new NetInfo();
        copy(from, to);
        return to;
    }

    private static void copy(NetInfo from, NetInfo to) {
        to.ipType = from.ipType;
        to.ip = from.ip;
        to.netmask = from.netmask;
        to.gateway = from.gateway;
        to.dnsType = from.dnsType;
        to.dns1 = from.dns1;
        to.dns2 = from.dns2;
    }

    private static void copy(OsdInfo from, OsdInfo to) {
        to.isShowChannelName = from.isShowChannelName;
        to.channelNameX = from.channelNameX;
        to.channelNameY = from.channelNameY;
        to.isShowDateTime = from.isShowDateTime;
        to.dateTimeX = from.dateTimeX;
        to.dateTimeY = from.dateTimeY;
        to.dateFormat = from.dateFormat;
        to.timeFormat = from.timeFormat;
        to.dateTimeAttr = from.dateTimeAttr;
        to.isShowWeek = from.isShowWeek;
        to.isShowCustomText1 = from.isShowCustomText1;
        to.customText1 = from.customText1;
        to.customText1X = from.customText1X;
        to.customText1Y = from.customText1Y;
        to.isShowCustomText2 = from.isShowCustomText2;
        to.customText2 = from.customText2;
        to.customText2X = from.customText2X;
        to.customText2Y = from.customText2Y;
    }
}
