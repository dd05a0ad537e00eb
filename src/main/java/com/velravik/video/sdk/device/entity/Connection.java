/*
 * Wraps one native DanaDevSession, built either for a device id or for one channel on top of a
 * parent connection's session, and turns its blocking commands into asynchronous requests. Most
 * request methods check their arguments, return false without starting anything when a check
 * fails, and otherwise start a task. The task's background step calls the session and converts
 * between native structs and the SDK entity classes. Its post step reports 0 as handler.onSuccess
 * and any other code as handler.onFailure, tagged with the caller's requestId. A session is opened
 * by connect or liveConnect, which also install the error bridge that forwards session errors to
 * the registered OnConnectionErrorListener, and is closed by destroy. Record-plan and NVR
 * channel-info setters keep tmp copies of the last accepted values so a refused change can be
 * rolled back on the caller's own object.
 */
package com.velravik.video.sdk.device.entity;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.async.SimpleTask;
import com.velravik.video.sdk.device.constant.DanaNvrChannelStatus;
import com.velravik.video.sdk.device.constant.DanaNvrChannelType;
import com.velravik.video.sdk.device.constant.DhcpType;
import com.velravik.video.sdk.device.constant.LiveConnectType;
import com.velravik.video.sdk.device.constant.OperationState;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.OsdDateFormat;
import com.velravik.video.sdk.device.constant.OsdDateTimeAttr;
import com.velravik.video.sdk.device.constant.OsdTimeFormat;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.constant.PowerFrequency;
import com.velravik.video.sdk.device.constant.RecordAction;
import com.velravik.video.sdk.device.constant.RecordListGetType;
import com.velravik.video.sdk.device.constant.RecordPlanState;
import com.velravik.video.sdk.device.constant.RecordRate;
import com.velravik.video.sdk.device.constant.RecordType;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.AddDanaNvrChannelsResult;
import com.velravik.video.sdk.device.result.ApModeSetNetworkBroadcastResult;
import com.velravik.video.sdk.device.result.ApModeSetNetworkResult;
import com.velravik.video.sdk.device.result.ConnectResult;
import com.velravik.video.sdk.device.result.DeleteDanaNvrChannelsResult;
import com.velravik.video.sdk.device.result.DestroyResult;
import com.velravik.video.sdk.device.result.FactoryResetResult;
import com.velravik.video.sdk.device.result.FormatSdcardResult;
import com.velravik.video.sdk.device.result.GetAlarmInfoResult;
import com.velravik.video.sdk.device.result.GetChannelNameResult;
import com.velravik.video.sdk.device.result.GetColorInfoResult;
import com.velravik.video.sdk.device.result.GetDanaNvrChannelInfoResult;
import com.velravik.video.sdk.device.result.GetDanaNvrChannelsResult;
import com.velravik.video.sdk.device.result.GetDeviceDetailsResult;
import com.velravik.video.sdk.device.result.GetNetInfoResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.device.result.GetOsdInfoResult;
import com.velravik.video.sdk.device.result.GetPowerFrequencyResult;
import com.velravik.video.sdk.device.result.GetRecordListResult;
import com.velravik.video.sdk.device.result.GetRecordPlanResult;
import com.velravik.video.sdk.device.result.GetTimeInfoResult;
import com.velravik.video.sdk.device.result.GetWifiInfoResult;
import com.velravik.video.sdk.device.result.GetWifiListResult;
import com.velravik.video.sdk.device.result.LiveConnectResult;
import com.velravik.video.sdk.device.result.NotifyRomUpdateResult;
import com.velravik.video.sdk.device.result.PtzCtrlResult;
import com.velravik.video.sdk.device.result.RebootResult;
import com.velravik.video.sdk.device.result.RecordActionResult;
import com.velravik.video.sdk.device.result.RecordPlayByRtspResult;
import com.velravik.video.sdk.device.result.RecordPlayByVideoRawResult;
import com.velravik.video.sdk.device.result.RecordSetRateResult;
import com.velravik.video.sdk.device.result.RecordStopResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.device.result.SearchSpecialLanDeviceResult;
import com.velravik.video.sdk.device.result.SetAlarmInfoResult;
import com.velravik.video.sdk.device.result.SetChannelNameResult;
import com.velravik.video.sdk.device.result.SetChannelResult;
import com.velravik.video.sdk.device.result.SetColorInfoResult;
import com.velravik.video.sdk.device.result.SetDanaNvrChannelInfoResult;
import com.velravik.video.sdk.device.result.SetNetInfoResult;
import com.velravik.video.sdk.device.result.SetOrientationResult;
import com.velravik.video.sdk.device.result.SetOsdInfoResult;
import com.velravik.video.sdk.device.result.SetPowerFrequencyResult;
import com.velravik.video.sdk.device.result.SetRecordPlanResult;
import com.velravik.video.sdk.device.result.SetTimeInfoResult;
import com.velravik.video.sdk.device.result.SetVideoQualityResult;
import com.velravik.video.sdk.device.result.SetWifiInfoResult;
import com.velravik.video.sdk.device.result.SmartHomeDelPairResult;
import com.velravik.video.sdk.device.result.SmartHomeMakePairResult;
import com.velravik.video.sdk.device.result.SmartHomeSetEventResult;
import com.velravik.video.sdk.device.result.SmartHomeSetSensorNameResult;
import com.velravik.video.sdk.device.result.StartLiveAudioResult;
import com.velravik.video.sdk.device.result.StartLiveVideoResult;
import com.velravik.video.sdk.device.result.StartTalkBackResult;
import com.velravik.video.sdk.device.result.StopLiveAudioResult;
import com.velravik.video.sdk.device.result.StopLiveVideoResult;
import com.velravik.video.sdk.device.result.StopTalkBackResult;
import com.velravik.video.sdk.platform.constant.DeviceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * 连接
 */
public class Connection implements Serializable {

    private static final long serialVersionUID = 671517431276778034L;

    /**
     * 连接错误回调接口
     */
    public interface OnConnectionErrorListener {
        /**
         * Called by the session error bridge below, and only after connect or liveConnect has
         * returned 0, since that is when the bridge is registered on the session.
         */
        void onConnectionError();
    }

    /**
     * 原始实时视频接收接口
     */
    public interface RawLiveVideoReceiver extends DanaDevSession.VideoRawReceiver {
        /**
         * The wrapper built in the raw startLiveVideo overload and in recordPlayByVideoRaw
         * forwards every native frame here with its channel, format, timestamp, key-frame flag and
         * bytes unchanged.
         */
        @Override
        void onReceive(int channel, int format, long ts, boolean isKeyFrame, byte[] data);
    }

    /**
     * 实时音频接收接口
     */
    public interface LiveAudioReceiver extends DanaDevSession.AudioReceiver {
        /**
         * startLiveAudio, recordPlayByRtsp and recordPlayByVideoRaw wrap an implementation of this
         * in a DanaDevSession.AudioReceiver that passes each buffer through unchanged.
         */
        @Override
        void onReceiveAudio(byte[] data);
    }

    /**
     * 原始实时音频接收接口
     */
    public interface RawLiveAudioReceiver extends DanaDevSession.AudioRawReceiver {
        /**
         * Used by the second startLiveAudio overload, whose wrapper passes channel, format,
         * timestamp and data straight through.
         */
        @Override
        void onReceive(int channel, int format, long ts, byte[] data);
    }


    /**
     * Holds the wrapper handed to the session by the raw startLiveVideo overload; every call to
     * that overload builds a new wrapper and replaces this one.
     */
    private DanaDevSession.VideoRawReceiver rawVideoReceiver;
    /**
     * Set only by the first startLiveAudio overload; the record playback methods build their audio
     * wrappers as locals and do not store them here.
     */
    private DanaDevSession.AudioReceiver audioReceiver;
    /**
     * Set only by the raw startLiveAudio overload and replaced on each call to it.
     */
    private DanaDevSession.AudioRawReceiver rawAudioReceiver;

    /**
     * Read by the bridge each time an error fires, so it can be set or changed before or after
     * connecting; finalize clears it.
     */
    private OnConnectionErrorListener errorListener;
    /**
     * Every instance method delegates to this session; it is created in a constructor and is not
     * replaced afterwards by any code in this class.
     */
    private DanaDevSession session;

    /**
     * A single bridge object per connection, registered on the session after a successful connect
     * or liveConnect; it looks up errorListener when the error arrives instead of holding a copy.
     */
    private DanaDevSession.SessionErrorListener listener = new DanaDevSession.SessionErrorListener() {
        @Override
        public void onSessionError() {
            // With no listener set, a session error is dropped without any other effect.
            if (errorListener != null)
                errorListener.onConnectionError();
        }
    };

    /**
     * Only creates the session object for the device id; no network work happens until connect or
     * liveConnect is called.
     */
    public Connection(String sdeviceId) {
        // The device id is passed to the native session unchanged; this constructor does not check
        // it for null or empty.
        session = new DanaDevSession(sdeviceId);
    }

    /**
     * Builds a child session for dstChannel on top of c's session, which getDanaNvrChannels uses
     * for every channel it lists; c must be non-null because its session field is read directly.
     */
    public Connection(int dstChannel, Connection c) {
        // The parent's session object is handed to the child, so the parent Connection and its
        // children all work through that same parent session.
        session = new DanaDevSession(dstChannel, c.session);
    }

    @Deprecated
    public DanaDevSession getDanaDevSession() {
        return session;
    }

    /**
     * 设定连接错误监听器
     *
     * @param errorListener 连接错误监听器
     */
    public void setOnConnectionErrorListener(OnConnectionErrorListener errorListener) {
        // Takes effect at once even after connect, because the bridge reads this field when each
        // error fires.
        this.errorListener = errorListener;
    }

    /**
     * 搜索局域网内设备
     *
     * @param requestId 请求Id
     * @param handler   异步回调接口
     * @param deviceType   设备类型
     * @return 是否成功运行
     */
    public static boolean searchLanDevice(final int requestId, final DeviceType deviceType, final DeviceResultHandler handler) {
        // Static LAN discovery: the background step scans for devices of deviceType's numeric code
        // and the post step turns each LocalDeviceInfo into a LanDevice. A null deviceType calls
        // onFailure with -1 right away, before returning false. Once the task starts there is no
        // failure path, so a scan that finds nothing still ends in onSuccess with an empty list.
        boolean ret = false;
        if (deviceType == null) {
            // With a null handler the invalid-argument failure is silent and only the false return
            // shows it.
            if (handler != null)
                handler.onFailure(new SearchLanDeviceResult(requestId), -1);
        } else {
            SimpleTask<List<DanaDevSession.LocalDeviceInfo>> task = new SimpleTask<List<DanaDevSession.LocalDeviceInfo>>() {
                @Override
                protected List<DanaDevSession.LocalDeviceInfo> doInBackground() {
                    // The blocking scan runs in the task's background step, so searchLanDevice
                    // returns before any device is found.
                    return DanaDevSession.searchLanDevice(deviceType.getNum());
                }

                @Override
                protected void onPostExecute(List<DanaDevSession.LocalDeviceInfo> result) {
                    // Conversion is skipped entirely when no handler was passed, and the scan
                    // result is then discarded.
                    if (handler != null) {
                        List<LanDevice> devs = new ArrayList<LanDevice>();
                        // Devices keep the order the native scan returned them in; nothing here
                        // filters or de-duplicates them.
                        for (DanaDevSession.LocalDeviceInfo l : result) {
                            LanDevice ld = new LanDevice();
                            ld.setDeviceId(l.deviceId);
                            ld.setChannelNum(l.channelNum);
                            // The native integer type is mapped back to the DeviceType enum
                            // through getDeviceType; the other fields are copied as plain values.
                            ld.setDeviceType(DeviceType.getDeviceType(l.deviceType));
                            ld.setIp(l.ip);
                            ld.setNetmask(l.netmask);
                            ld.setP2pPort(l.p2pPort);
                            ld.setSn(l.sn);
                            ld.setApiVersion(l.versionApi);
                            // Every device found by this general scan is given a fixed default
                            // local user name and password; searchSpecialLanDevice does not set
                            // access credentials.
                            ld.setAccessAuth("admin", "admin");
                            devs.add(ld);
                        }
                        handler.onSuccess(new SearchLanDeviceResult(requestId, devs));
                    }
                }
            };
            task.execute();
            // True here only means the scan was started; the outcome comes through the handler.
            ret = true;
        }
        return ret;
    }

    /**
     * 搜索指定设备
     *
     * @param requestId 请求Id
     * @param handler   异步回调接口
     * @param deviceType   设备类型
     * @param deviceId 设备Id
     * @return 是否成功运行
     */
    public static boolean searchSpecialLanDevice(final int requestId, final DeviceType deviceType, final String deviceId, final DeviceResultHandler handler) {
        // Looks up one device by id on the LAN. A null deviceType, or a deviceId that
        // TextUtils.isEmpty rejects (null or ""), calls onFailure with -1 and returns false. A
        // device that is not found still ends in onSuccess, carrying a null LanDevice.
        boolean ret = false;
        if (deviceType == null || TextUtils.isEmpty(deviceId)) {
            if (handler != null)
                handler.onFailure(new SearchSpecialLanDeviceResult(requestId), -1);
        } else {
            SimpleTask<DanaDevSession.LocalDeviceInfo> task = new SimpleTask<DanaDevSession.LocalDeviceInfo>() {
                @Override
                protected DanaDevSession.LocalDeviceInfo doInBackground() {
                    // Both the type code and the id are passed to the native lookup; the result is
                    // a single LocalDeviceInfo or null.
                    return DanaDevSession.searchSpecialLanDevice(deviceType.getNum(), deviceId);
                }

                @Override
                protected void onPostExecute(DanaDevSession.LocalDeviceInfo result) {
                    if (handler != null) {
                        LanDevice lanDev = null;
                        // A null native result leaves lanDev null instead of calling onFailure, so
                        // handlers must null-check the device in SearchSpecialLanDeviceResult.
                        if (result != null) {
                            lanDev = new LanDevice();
                            lanDev.setDeviceId(result.deviceId);
                            lanDev.setChannelNum(result.channelNum);
                            lanDev.setDeviceType(DeviceType.getDeviceType(result.deviceType));
                            lanDev.setIp(result.ip);
                            lanDev.setNetmask(result.netmask);
                            lanDev.setP2pPort(result.p2pPort);
                            lanDev.setSn(result.sn);
                            lanDev.setApiVersion(result.versionApi);
                        }
                        handler.onSuccess(new SearchSpecialLanDeviceResult(requestId, lanDev));
                    }
                }
            };
            task.execute();
            ret = true;
        }
        return ret;
    }

    /**
     * 设置本地设备类型
     *
     * @param deviceType 设备类型
     */
    public void setLocalDeviceType(DeviceType deviceType) {
        // Synchronous; getNum is called on deviceType directly, so the caller must pass a non-null
        // type.
        session.setDeviceType(deviceType.getNum());
    }

    /**
     * 设置本地访问地址
     *
     * @param ip   ip地址
     * @param port 端口
     * @return 是否成功运行
     */
    public boolean setLocalAccessAddress(String ip, int port) {
        // Synchronous setter that returns false and leaves the session unchanged unless both
        // checks pass.
        boolean ret = false;
        // The ip must be non-empty and the port from 1 to 65534; for example port 0 or 65535
        // returns false without touching the session.
        if (!TextUtils.isEmpty(ip) && port > 0 && port < 65535) {
            session.setLocalIpAndPort(ip, port);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置本地认证信息
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void setLocalAccessAuth(String userName, String password) {
        // Forwarded to the session on the caller's thread with no null or empty check on either
        // value.
        session.setLocalAuth(userName, password);
    }

    /**
     * 设置在线访问认证信息
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void setOnlineAccessAuth(String userName, String password) {
        // Same pass-through as setLocalAccessAuth, but into the session's online credentials.
        session.setOnlineAuth(userName, password);
    }

    /**
     * 创建连接
     *
     * @param requestId 请求Id
     * @param handler   异步回调接口
     * @return 是否成功运行
     */
    public boolean connect(final int requestId, final DeviceResultHandler handler) {
        // Always returns true, since there is nothing to check before starting; success or failure
        // arrives only through the handler, with the native code as the failure code.
        SimpleTask<Integer> task = new SimpleTask<Integer>() {
            @Override
            protected Integer doInBackground() {
                // The connect call blocks inside the background step; its integer result is handed
                // to the post step.
                return session.connect();
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The bridge is registered before the handler hears of success, so an error that
                // fires right after connecting already reaches errorListener; a non-zero code
                // leaves the bridge unregistered.
                if (result == 0)
                    session.setSessionErrorListener(listener);
                // Registering the bridge above sits outside this check, so it happens even when no
                // handler was passed.
                if (handler != null) {
                    if (result == 0)
                        handler.onSuccess(new ConnectResult(requestId));
                    else
                        handler.onFailure(new ConnectResult(requestId), result);
                }
            }
        };
        task.execute();
        return true;
    }

    /**
     * 创建实时连接
     *
     * @param requestId 请求Id
     * @param handler   异步回调接口
     * @return 是否成功运行
     */
    public boolean liveConnect(final int requestId, final DeviceResultHandler handler) {
        // Same flow as connect, except the session is switched into live-connect mode first and
        // the reply struct supplies a connect type and play URL for the success result.
        SimpleTask<Integer> task = new SimpleTask<Integer>() {
            // Owned by this one task: filled by the background step and read by the post step, so
            // concurrent liveConnect calls never share a reply.
            DanaDevSession.MsLiveConnectResult connResult = new DanaDevSession.MsLiveConnectResult();
            @Override
            protected Integer doInBackground() {
                // Live-connect mode is set on every attempt before connecting, and nothing in this
                // method switches it back after a failure.
                session.setLiveConnectMode(true);
                return session.liveConnect(connResult);
            }
            
            
            @Override
            protected void onPostExecute(Integer result) {
                if (result == 0)
                    session.setSessionErrorListener(listener);
                if (handler != null) {
                    // On success connResult.type is mapped through
                    // LiveConnectType.getLiveConnectType and passed with playUrl; the failure
                    // result carries only the requestId and the native code.
                    if (result == 0)
                        handler.onSuccess(new LiveConnectResult(requestId, LiveConnectType.getLiveConnectType(connResult.type),connResult.playUrl));
                    else
                        handler.onFailure(new LiveConnectResult(requestId), result);
                }
            }
        };
        task.execute();
        return true;
    }
    

    /**
     * 销毁连接
     *
     * @param requestId 请求Id
     * @param handler   异步回调接口
     * @return 是否成功运行
     */
    public boolean destroy(final int requestId, final DeviceResultHandler handler) {
        // Closes the session in the background step and, because destroySession returns nothing,
        // always reports onSuccess when a handler is given; it always returns true.
        SimpleTask<Object> task = new SimpleTask<Object>() {
            @Override
            protected Object doInBackground() {
              session.destroySession();
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (handler != null)
                    handler.onSuccess(new DestroyResult(requestId));
            }
        };
        task.execute();
        return true;
    }

    /**
     * 销毁连接
     */
    public void destroy() {
        // Synchronous teardown with no handler call, for callers that do not need a result.
        session.destroySession();
    }

    /**
     * 销毁所有连接
     */
    public static void destroyAll() {
    	// Static pass-through to DanaDevSession.destoryAllConnect; it does not use this instance's
    	// session.
    	DanaDevSession.destoryAllConnect();
    }

    /**
     * 获取连接状态
     *
     * @return 操作状态
     */
    public OperationState getConnectionOptState() {
        // Maps the session's raw connection state number to an OperationState; a plain synchronous
        // getter with no task.
        return OperationState.getOperationState(session.getConnectState());
    }

    /**
     * 获取当前连接层的连接数
     *
     * @return 连接数
     */
    public static int getConnectedCount() {
        // Static pass-through to the native connection count.
        return DanaDevSession.getConnectCount();
    }

    /**
     * 获取当前连接的网络状况
     *
     * @return 连接信息
     */
    public ConnectionInfo getConnectionInfo() {
        // Synchronous; the native ConnectInfo is filled in place and copied only when
        // getConnectInfo returns 0.
        ConnectionInfo connInfo = new ConnectionInfo();
        DanaDevSession.ConnectInfo info = new DanaDevSession.ConnectInfo();
        int ret = session.getConnectInfo(info);
        // On a non-zero code the caller still gets a ConnectionInfo, just with the field values of
        // a new object, never null or an error.
        if (ret == 0) {
            connInfo.setConnected(info.state);
            connInfo.setAvgFlowSize(info.avgFlowSize);
            connInfo.setStartTime(info.startTime);
            connInfo.setTotalSize(info.totalSize);
            connInfo.setTtl(info.ttl);
            connInfo.setType(info.type);
        }
        return connInfo;
    }

    /**
     * 获取rtsp访问url
     *
     * @return url
     */
    public String getRtspUrl() {
        // Returns whatever the session's getMrl gives, with no task and no connection-state check.
        return session.getMrl();
    }

    /**
     * 开始实时视频
     *
     * @param channelId   通道id
     * @param requestId 请求Id
     * @param handler   异步回调接口
     * @param qualityRate 质量
     * @return 是否成功运行
     */
    public boolean startLiveVideo(final int requestId, final int channelId, final int qualityRate, final DeviceResultHandler handler) {
        // Requires channelId >= 0 and qualityRate from 1 to 100; for example 0 or 101 returns
        // false and the handler is never called. On valid input it starts RTSP live video with a
        // VideoInfo carrying that quality and reports the session's code.
        boolean ret = true;
        if (channelId < 0 || qualityRate < 1 || qualityRate > 100) {
            ret = false;
        } else {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    // execute passes the values in order, so params[0] is the channel id and
                    // params[1] the quality rate.
                    int cid = params[0];
                    int qr = params[1];
                    DanaDevSession.VideoInfo info = new DanaDevSession.VideoInfo();
                    info.quality = qr;
                    // Only the quality field of VideoInfo is set; the rest keep the values of a
                    // new VideoInfo.
                    return session.startLiveVideoByRtsp(cid, info);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new StartLiveVideoResult(requestId));
                        else
                            handler.onFailure(new StartLiveVideoResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, qualityRate);

        }
        return ret;
    }

    /**
     * 开始实时视频
     *
     * @param channelId   通道id
     * @param requestId 请求Id
     * @param handler   异步回调接口
     * @param qualityRate 质量
     * @param receiver    接收器
     * @return 是否成功运行
     */
    public boolean startLiveVideo(final int requestId, final int channelId, final int qualityRate, final RawLiveVideoReceiver receiver, final DeviceResultHandler handler) {
        // Same checks as the RTSP overload plus a non-null receiver; frames are delivered through
        // a wrapper that the background step builds and keeps in rawVideoReceiver.
        boolean ret = true;
        if (channelId < 0 || qualityRate < 1 || qualityRate > 100 || receiver == null) {
            ret = false;
        } else {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new StartLiveVideoResult(requestId));
                        else
                            handler.onFailure(new StartLiveVideoResult(requestId), result);
                    }
                }

                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    int qr = params[1];
                    DanaDevSession.VideoInfo info = new DanaDevSession.VideoInfo();
                    info.quality = qr;
                    // A new wrapper is built on every call and stored in the field, replacing any
                    // earlier one; it forwards each frame's arguments to the caller's receiver as
                    // received.
                    rawVideoReceiver = new DanaDevSession.VideoRawReceiver() {
                        @Override
                        public void onReceive(int channel, int format, long ts, boolean isKeyFrame, byte[] data) {
                            receiver.onReceive(channel, format, ts, isKeyFrame, data);
                        }
                    };
                    // The wrapper is handed to the session together with the channel and quality,
                    // so frames can start flowing before the post step reports success.
                    return session.startLiveVideoByRaw(cid, info, rawVideoReceiver);
                }
            };
            task.execute(channelId, qualityRate);

        }
        return ret;
    }

    /**
     * 停止实时视频
     *
     * @param channelId   通道id
     * @param requestId 请求Id
     * @param handler   异步回调接口
     * @return 是否成功运行
     */
    public boolean stopLiveVideo(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Only a negative channelId returns false. The stop runs in a task whose code is ignored,
        // while onSuccess is posted to the main looper separately, so success can arrive before or
        // after the stop actually completes.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    // Its result goes to the empty post step below, so a failed stop never reaches
                    // the handler.
                    return session.stopLiveVideo(cid);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    //不论停止成功与否，都认为是成功的
                }
            };
            task.execute(channelId);
                if (handler != null) {
                  // A new Handler on the main looper per call; posting means onSuccess runs later
                  // on the main thread instead of inside this call.
                  Handler h = new Handler(Looper.getMainLooper());
                  h.post(new Runnable() {
                    public void run() {
                      handler.onSuccess(new StopLiveVideoResult(requestId));
                    }
                  });
                }
            // Returns true as soon as the task and the post are queued.
            ret = true;
        }
        return ret;
    }

    /**
     * 获取视频状态
     *
     * @return 视频状态
     */
    public OperationState getVideoOptState() {
        // Maps the session's raw video state number to an OperationState; synchronous.
        return OperationState.getOperationState(session.getVideoState());
    }

    /**
     * 设定视频通道
     *
     * @param requestId 请求Id
     * @param channels    通道
     * @param handler   异步回调接口
     * @return 是否成功运行
     */
    public boolean setChannel(final int requestId, final int[] channels, final DeviceResultHandler handler) {
        // Accepts an array of 1 to 4 channel numbers; for example null, an empty array or five
        // entries returns false. The task captures the array reference without copying it here.
        boolean ret = true;
        if (channels == null || channels.length < 1 || channels.length > 4) {
            ret = false;
        } else {
            SimpleTask<Integer> task = new SimpleTask<Integer>() {
                @Override
                protected Integer doInBackground() {
                    // flag is fixed at 0, so this method always issues the session's setChannel
                    // with that one flag value.
                    int flag = 0;
                    return session.setChannel(flag, channels);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SetChannelResult(requestId));
                        else
                            handler.onFailure(new SetChannelResult(requestId), result);
                    }
                }
            };
            task.execute();
        }
        return ret;
    }

    /**
     * 开始实时音频
     *
     * @param channelId        通道id
     * @param requestId      请求Id
     * @param handler        异步回调接口
     * @param audioReceiver 接收器
     * @return 是否成功运行
     */
    public boolean startLiveAudio(final int requestId, final int channelId, final LiveAudioReceiver audioReceiver, final DeviceResultHandler handler) {
        // Needs channelId >= 0 and a non-null receiver; audio buffers then reach the caller
        // through a wrapper stored in the audioReceiver field.
        boolean ret = false;
        if (channelId >= 0 && audioReceiver != null) {
            SimpleTask<Integer> task = new SimpleTask<Integer>() {
                @Override
                protected Integer doInBackground() {
                    // Connection.this is needed because the parameter named audioReceiver shadows
                    // the field; the bare name inside the wrapper refers to the caller's receiver.
                    Connection.this.audioReceiver = new DanaDevSession.AudioReceiver() {
                        @Override
                        public void onReceiveAudio(byte[] data) {
                            audioReceiver.onReceiveAudio(data);
                        }
                    };
                    // The stored field, not the caller's object, is what the session receives, so
                    // the wrapper stays referenced by this connection after the call.
                    return session.startLiveAudio(channelId, Connection.this.audioReceiver);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new StartLiveAudioResult(requestId));
                        else
                            handler.onFailure(new StartLiveAudioResult(requestId), result);
                    }
                }
            };
            task.execute();
            ret = true;
        }
        return ret;
    }

    /**
     * 开始实时音频
     *
     * @param channelId        通道id
     * @param requestId      请求Id
     * @param handler        异步回调接口
     * @param audioReceiver 接收器
     * @return 是否成功运行
     */
    public boolean startLiveAudio(final int requestId, final int channelId, final RawLiveAudioReceiver audioReceiver, final DeviceResultHandler handler) {
        // Same checks and flow as the other overload, but the wrapper is a
        // DanaDevSession.AudioRawReceiver kept in rawAudioReceiver and forwards channel, format
        // and timestamp as well as the data.
        boolean ret = false;
        if (channelId >= 0 && audioReceiver != null) {
            SimpleTask<Integer> task = new SimpleTask<Integer>() {
                @Override
                protected Integer doInBackground() {
                    // No name clash here, so the field is written without Connection.this; a new
                    // wrapper replaces any earlier one on each call.
                    rawAudioReceiver = new DanaDevSession.AudioRawReceiver() {
                        @Override
                        public void onReceive(int channel, int format, long ts, byte[] data) {
                            audioReceiver.onReceive(channel, format, ts, data);
                        }
                    };
                    return session.startLiveAudio(channelId, rawAudioReceiver);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new StartLiveAudioResult(requestId));
                        else
                            handler.onFailure(new StartLiveAudioResult(requestId), result);
                    }
                }
            };
            task.execute();
            ret = true;
        }
        return ret;
    }

    /**
     * 停止实时音频
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean stopLiveAudio(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Same pattern as stopLiveVideo: the stop call's code is dropped and onSuccess is posted
        // to the main looper at once for any channelId >= 0.
        boolean ret = false;
        if (channelId >= 0) {
            SimpleTask<Integer> task = new SimpleTask<Integer>() {
                @Override
                protected Integer doInBackground() {
                    return session.stopLiveAudio(channelId);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    //不论停止成功与否，都认为是成功的
                }
            };
            task.execute();
            if (handler != null) {
                // Posting on the main looper makes this success independent of when or how the
                // stop task finishes.
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    public void run() {
                        handler.onSuccess(new StopLiveAudioResult(requestId));
                    }
                });
            }
            ret = true;
        }
        return ret;
    }

    /**
     * 获取音频操作状态
     *
     * @return 音频操作状态
     */
    public OperationState getAudioOptState() {
        // Maps the session's raw audio state number to an OperationState; synchronous.
        return OperationState.getOperationState(session.getAudioState());
    }

    /**
     * ptz控制
     *
     * @param requestId 请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param ptz    类型@see PTZ
     * @return 是否成功运行
     */
    public boolean ptzCtrl(final int requestId, final int channelId, final PTZ ptz, final DeviceResultHandler handler) {
        // Sends ptz.getNum() as the command code for the channel; a negative channel or a null ptz
        // returns false.
        boolean ret = false;
        if (channelId >= 0 && ptz != null) {
            SimpleTask<Integer> task = new SimpleTask<Integer>() {
                @Override
                protected Integer doInBackground() {
                    return session.ptzCtrl(channelId, ptz.getNum());
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new PtzCtrlResult(requestId));
                        else
                            handler.onFailure(new PtzCtrlResult(requestId), result);
                    }
                }
            };
            // Started with executeAllowingLoss, unlike every other task in this class, which uses
            // execute.
            task.executeAllowingLoss();
            ret = true;
        }
        return ret;
    }

    /**
     * 开始打开对讲
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean startTalkBack(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Opens talk-back on the channel and reports the session's code; the data itself is pushed
        // afterwards through sendTalkBackData for the same channel.
        boolean ret = false;
        if (channelId >= 0) {
            SimpleTask<Integer> task = new SimpleTask<Integer>() {
                @Override
                protected Integer doInBackground() {
                    return session.startTalkBack(channelId);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new StartTalkBackResult(requestId));
                        else
                            handler.onFailure(new StartTalkBackResult(requestId), result);
                    }
                }
            };
            task.execute();
            ret = true;
        }
        return ret;
    }

    /**
     * 发送对讲数据
     *
     * @param channelId   通道id
     * @param talkBackData 对讲数据
     * @return 是否成功运行
     */
    public boolean sendTalkBackData(int channelId, byte[] talkBackData) {
        // Synchronous; a negative channel, a null array or a zero-length array returns false
        // without calling the session.
        boolean ret = false;
        if (channelId >= 0) {
            if (talkBackData != null && talkBackData.length != 0) {
                // Otherwise the result is the session's own boolean, so false can also mean the
                // session refused the data.
                ret = session.sendTalkBackData(channelId, talkBackData);
            }
        }
        return ret;
    }

    /**
     * 停止打开对讲
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean stopTalkBack(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Same pattern as the other stop methods: only channelId is checked, the stop code is
        // ignored, and onSuccess is posted to the main looper immediately.
        boolean ret = false;
        if (channelId >= 0) {
            SimpleTask<Integer> task = new SimpleTask<Integer>() {
                @Override
                protected Integer doInBackground() {
                    return session.stopTalkBack(channelId);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    //不论停止成功与否，都认为是成功的
                }
            };
            task.execute();
            if (handler != null) {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    public void run() {
                        handler.onSuccess(new StopTalkBackResult(requestId));
                    }
                });
            }
            ret = true;
        }
        return ret;
    }

    /**
     * 获取对讲状态
     *
     * @return 对讲操作状态
     */
    public OperationState getTalkOptState() {
        // Maps the session's raw talk-back state number to an OperationState; synchronous.
        return OperationState.getOperationState(session.getTalkState());
    }

    /**
     * 开始录制
     *
     * @param filePath 文件路径
     * @return 是否成功运行
     */
    public boolean startRecord(String filePath) {
        // Synchronous recording to a local file; filePath is not checked here and the session's
        // boolean is returned as is.
        return session.startRecord(filePath);
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // Synchronous counterpart to startRecord with no result.
        session.stopRecord();
    }

    /**
     * 获取设备信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean getDeviceDetail(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Reads the base info of a channel into a task-owned DeviceBaseInfo and copies its fields
        // into a DeviceDetails on a 0 code; only a negative channelId returns false.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                // Created with the task, filled by getDeviceBaseinfo in the background step and
                // read by the post step, so every call has its own struct.
                private DanaDevSession.DeviceBaseInfo baseInfo = new DanaDevSession.DeviceBaseInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    // This local channelId shadows the method parameter but holds the same value,
                    // passed in through execute.
                    int channelId = params[0];
                    return session.getDeviceBaseinfo(channelId, baseInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            DeviceDetails dd = new DeviceDetails();
                            dd.setApiVersion(baseInfo.apiVersion);
                            dd.setChannelNum(baseInfo.channelNum);
                            dd.setDeviceId(baseInfo.deviceId);
                            // deviceType is copied as the raw native value here, whereas the LAN
                            // searches map it through DeviceType.getDeviceType.
                            dd.setDeviceType(baseInfo.deviceType);
                            dd.setName(baseInfo.name);
                            dd.setRomVersion(baseInfo.romVersion);
                            dd.setSdcardFree(baseInfo.sdcardFree);
                            dd.setSdcardSize(baseInfo.sdcardSize);
                            dd.setSn(baseInfo.sn);
                            handler.onSuccess(new GetDeviceDetailsResult(requestId, dd));
                        } else
                            handler.onFailure(new GetDeviceDetailsResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);

            ret = true;
        }
        return ret;
    }

    /**
     * 设置视频质量
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param qualityRate 质量率（1~100）
     * @return 是否成功运行
     */
    public boolean setVideoQuality(final int requestId, final int channelId, final int qualityRate, final DeviceResultHandler handler) {
        // Same 1 to 100 quality range and channel check as startLiveVideo; for example quality 0
        // returns false. On valid input the new quality is sent for that channel and the session's
        // code is reported.
        boolean ret = true;
        if (channelId < 0 || qualityRate < 1 || qualityRate > 100) {
            ret = false;
        } else {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    int qr = params[1];
                    return session.setVideoQuality(cid, qr);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SetVideoQualityResult(requestId));
                        else
                            handler.onFailure(new SetVideoQualityResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, qualityRate);

        }
        return ret;
    }

    /**
     * 获取无线信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean getWifiInfo(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Reads the channel's current Wi-Fi settings into a task-owned native struct and converts
        // them on a 0 code.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                DanaDevSession.WifiInfo wifiInfo = new DanaDevSession.WifiInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.getWifiInfo(cid, wifiInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            // This is the same entity class as the unqualified WifiInfo used by
                            // the setters; the full name only sets it apart from
                            // DanaDevSession.WifiInfo.
                            com.velravik.video.sdk.device.entity.WifiInfo wi = new com.velravik.video.sdk.device.entity.WifiInfo();
                            wi.setSsid(wifiInfo.ssid);
                            wi.setAuthKey(wifiInfo.authKey);
                            // The encryption number is mapped to a WifiEnctype; ssid, authKey and
                            // signal intensity are copied as plain values.
                            wi.setEncType(WifiEnctype.getEnctype(wifiInfo.encType));
                            wi.setSignalIntensity(wifiInfo.signalIntensity);
                            handler.onSuccess(new GetWifiInfoResult(requestId, wi));
                        } else
                            handler.onFailure(new GetWifiInfoResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);
            ret = true;
        }
        return ret;
    }

    /**
     * 设定无线信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param wifiInfo   无线信息
     * @return 是否成功运行
     */
    public boolean setWifiInfo(final int requestId, final int channelId, final WifiInfo wifiInfo, final DeviceResultHandler handler) {
        // Copies the entity into a native WifiInfo and sends it; a negative channel or null
        // wifiInfo returns false, and getEncType() must be non-null since getNum is called on it.
        boolean ret = true;
        if (channelId < 0 || wifiInfo == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    // params arrive as Object, so each is cast back: params[0] is the boxed
                    // channel id and params[1] the WifiInfo.
                    int cid = (Integer) params[0];
                    WifiInfo wi = (WifiInfo) params[1];
                    DanaDevSession.WifiInfo info = new DanaDevSession.WifiInfo();
                    info.ssid = wi.getSsid();
                    info.authKey = wi.getAuthKey();
                    info.encType = wi.getEncType().getNum();
                    info.signalIntensity = wi.getSignalIntensity();
                    return session.setWifiInfo(cid, info);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SetWifiInfoResult(requestId));
                        else
                            handler.onFailure(new SetWifiInfoResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, wifiInfo);

        }
        return ret;
    }

    /**
     * 获取无线列表
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean getWifiList(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Fills a task-owned list with native WifiInfo entries and converts every one in order; a
        // 0 code with no networks gives onSuccess with an empty list.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                // Created with the task so each call's list starts empty and is not shared with
                // other calls.
                List<DanaDevSession.WifiInfo> wifiList = new ArrayList<>();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.getWifiList(cid, wifiList);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            List<com.velravik.video.sdk.device.entity.WifiInfo> tmplist = new ArrayList<>();
                            for (DanaDevSession.WifiInfo i : wifiList) {
                                com.velravik.video.sdk.device.entity.WifiInfo wi = new com.velravik.video.sdk.device.entity.WifiInfo();
                                wi.setSsid(i.ssid);
                                wi.setAuthKey(i.authKey);
                                wi.setEncType(WifiEnctype.getEnctype(i.encType));
                                wi.setSignalIntensity(i.signalIntensity);
                                tmplist.add(wi);
                            }
                            handler.onSuccess(new GetWifiListResult(requestId, tmplist));
                        } else
                            handler.onFailure(new GetWifiListResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);
            ret = true;
        }
        return ret;
    }

    /**
     * config模式下配置网络
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param wifiInfo   无线信息
     * @param netInfo    网络信息
     * @return 是否成功运行
     */
    public boolean apModeSetNetwork(final int requestId, final int channelId, final WifiInfo wifiInfo, final NetInfo netInfo, final DeviceResultHandler handler) {
        // Sends Wi-Fi and IP settings together through the connected session. A negative channel
        // or a null wifiInfo or netInfo returns false, and the encryption, IP type and DNS type
        // getters must all be non-null because getNum is called on each.
        boolean ret = true;
        if (channelId < 0 || wifiInfo == null || netInfo == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    Integer cid = (Integer) params[0];
                    WifiInfo wi = (WifiInfo) params[1];
                    NetInfo ni = (NetInfo) params[2];
                    DanaDevSession.WifiInfo wifi = new DanaDevSession.WifiInfo();
                    DanaDevSession.NetInfo net = new DanaDevSession.NetInfo();
                    wifi.ssid = wi.getSsid();
                    wifi.authKey = wi.getAuthKey();
                    wifi.encType = wi.getEncType().getNum();
                    wifi.signalIntensity = wi.getSignalIntensity();
                    // IP and DNS type enums become their numbers; the address strings are copied
                    // unchanged.
                    net.ipType = ni.getIpType().getNum();
                    net.ip = ni.getIp();
                    net.netmask = ni.getNetmask();
                    net.gateway = ni.getGateway();
                    net.dnsType = ni.getDnsType().getNum();
                    net.dns1 = ni.getDns1();
                    net.dns2 = ni.getDns2();
                    // The session call takes the net struct before the wifi struct, the reverse of
                    // localSetWifiAp in the broadcast variant.
                    return session.setWifiAp(cid, net, wifi);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new ApModeSetNetworkResult(requestId));
                        else
                            handler.onFailure(new ApModeSetNetworkResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, wifiInfo, netInfo);

        }
        return ret;
    }

    /**
     * config模式下广播网络信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param wifiInfo   无线信息
     * @param netInfo    网络信息
     * @return 是否成功运行
     */
    public static boolean apModeSetNetworkBroadcast(final int requestId, final int channelId, final WifiInfo wifiInfo, final NetInfo netInfo, final DeviceResultHandler handler) {
        // Static counterpart that needs no Connection instance: it builds the same two native
        // structs and hands them to DanaDevSession.localSetWifiAp, with the same argument checks.
        boolean ret = true;
        if (channelId < 0 || wifiInfo == null || netInfo == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    Integer cid = (Integer) params[0];
                    WifiInfo wi = (WifiInfo) params[1];
                    NetInfo ni = (NetInfo) params[2];
                    DanaDevSession.WifiInfo wifi = new DanaDevSession.WifiInfo();
                    DanaDevSession.NetInfo net = new DanaDevSession.NetInfo();
                    wifi.ssid = wi.getSsid();
                    wifi.authKey = wi.getAuthKey();
                    wifi.encType = wi.getEncType().getNum();
                    wifi.signalIntensity = wi.getSignalIntensity();
                    net.ipType = ni.getIpType().getNum();
                    net.ip = ni.getIp();
                    net.netmask = ni.getNetmask();
                    net.gateway = ni.getGateway();
                    net.dnsType = ni.getDnsType().getNum();
                    net.dns1 = ni.getDns1();
                    net.dns2 = ni.getDns2();
                    // Here wifi comes before net, the opposite order from session.setWifiAp above.
                    return DanaDevSession.localSetWifiAp(cid, wifi, net);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new ApModeSetNetworkBroadcastResult(requestId));
                        else
                            handler.onFailure(new ApModeSetNetworkBroadcastResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, wifiInfo, netInfo);

        }
        return ret;
    }

    /**
     * 获取报警信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean getAlarmInfo(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Reads the channel's alarm settings into a task-owned struct and copies all six detect
        // values into the entity on a 0 code.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                DanaDevSession.AlarmInfo alarmInfo = new DanaDevSession.AlarmInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.getAlarmInfo(cid, alarmInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            com.velravik.video.sdk.device.entity.AlarmInfo ai = new com.velravik.video.sdk.device.entity.AlarmInfo();
                            ai.setMotionDetect(alarmInfo.motionDetect);
                            ai.setSoundDetect(alarmInfo.soundDetect);
                            ai.setIoDetect(alarmInfo.ioDetect);
                            ai.setCoverDetect(alarmInfo.coverDetect);
                            ai.setSmogDetect(alarmInfo.smogDetect);
                            ai.setOtherDetect(alarmInfo.otherDetect);
                            handler.onSuccess(new GetAlarmInfoResult(requestId, ai));
                        } else
                            handler.onFailure(new GetAlarmInfoResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);
            ret = true;
        }
        return ret;
    }

    /**
     * 设定报警信息
     *
     * @param requestId   请求Id
     * @param  alarmInfo  报警信息
     * @param   handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean setAlarmInfo(final int requestId, final int channelId, final AlarmInfo alarmInfo, final DeviceResultHandler handler) {
        // Only channelId is checked before starting; alarmInfo is cast and read in the background
        // step, so the caller must pass a non-null value.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    AlarmInfo ai = (AlarmInfo) params[1];
                    // This local alarmInfo shadows the method parameter and is the native copy
                    // that is sent to the session.
                    DanaDevSession.AlarmInfo alarmInfo = new DanaDevSession.AlarmInfo();
                    alarmInfo.motionDetect = ai.getMotionDetect();
                    alarmInfo.soundDetect = ai.getSoundDetect();
                    alarmInfo.ioDetect = ai.getIoDetect();
                    alarmInfo.coverDetect = ai.getCoverDetect();
                    alarmInfo.smogDetect = ai.getSmogDetect();
                    alarmInfo.otherDetect = ai.getOtherDetect();
                    return session.setAlarmInfo(cid, alarmInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SetAlarmInfoResult(requestId));
                        else
                            handler.onFailure(new SetAlarmInfoResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, alarmInfo);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取色彩信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean getColorInfo(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Reads brightness, contrast, hue and saturation for the channel into a task-owned struct
        // and copies them on a 0 code.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                DanaDevSession.ColorInfo colorInfo = new DanaDevSession.ColorInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.getColorInfo(cid, colorInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            com.velravik.video.sdk.device.entity.ColorInfo ci = new com.velravik.video.sdk.device.entity.ColorInfo();
                            ci.setBrightness(colorInfo.brightness);
                            ci.setContrast(colorInfo.contrast);
                            ci.setHue(colorInfo.hue);
                            ci.setSaturation(colorInfo.saturation);
                            handler.onSuccess(new GetColorInfoResult(requestId, ci));
                        } else
                            handler.onFailure(new GetColorInfoResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);
            ret = true;
        }
        return ret;
    }

    /**
     * 设定色彩信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param videoStream 视频
     * @param colorInfo   色彩信息
     * @return 是否成功运行
     */
    public boolean setColorInfo(final int requestId, final int channelId, final int videoStream, final ColorInfo colorInfo, final DeviceResultHandler handler) {
        // Sends brightness, contrast, hue and saturation for one videoStream of the channel. Only
        // channelId is checked; videoStream is passed through unchecked and colorInfo must be
        // non-null because its getters are called in the background step.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    int vs = (Integer) params[1];
                    ColorInfo ci = (ColorInfo) params[2];
                    DanaDevSession.ColorInfo info = new DanaDevSession.ColorInfo();
                    info.brightness = ci.getBrightness();
                    info.contrast = ci.getContrast();
                    info.hue = ci.getHue();
                    info.saturation = ci.getSaturation();
                    return session.setColorInfo(cid, vs, info);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SetColorInfoResult(requestId));
                        else
                            handler.onFailure(new SetColorInfoResult(requestId), result);
                    }
                }
            };
            // Values are queued as channel, videoStream, colorInfo, matching params[0], params[1]
            // and params[2] in the background step.
            task.execute(channelId, videoStream, colorInfo);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取角度信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean getOrientation(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Reads the orientation number into a task-owned struct and maps its orientaion field
        // through Orientation.getOrientation for the success result.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                DanaDevSession.Orientation orientaion = new DanaDevSession.Orientation();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.getOrientation(cid, orientaion);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new GetOrientaionResult(requestId, Orientation.getOrientation(orientaion.orientaion)));
                        else
                            handler.onFailure(new GetOrientaionResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);
            ret = true;
        }
        return ret;
    }

    /**
     * 设定角度信息
     *
     * @param requestId   请求Id
     * @param  orientaion 角度信息
     * @param   handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean setOrientation(final int requestId, final int channelId, final Orientation orientaion, final DeviceResultHandler handler) {
        // Converts the Orientation enum to its number and sends it; a negative channel or null
        // orientaion returns false.
        boolean ret = true;
        if (channelId < 0 || orientaion == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    Orientation ori = (Orientation) params[1];
                    DanaDevSession.Orientation orientation = new DanaDevSession.Orientation();
                    orientation.orientaion = ori.getNum();
                    return session.setOrientation(cid, orientation);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SetOrientationResult(requestId));
                        else
                            handler.onFailure(new SetOrientationResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, orientaion);

        }
        return ret;
    }

    /**
     * 获取网络信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean getNetInfo(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Reads the channel's network settings; on a 0 code both ipType and dnsType are mapped
        // through DhcpType.getDhcpType and the address strings are copied.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                DanaDevSession.NetInfo netInfo = new DanaDevSession.NetInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.getNetInfo(cid, netInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            com.velravik.video.sdk.device.entity.NetInfo ni = new com.velravik.video.sdk.device.entity.NetInfo();
                            ni.setIpType(DhcpType.getDhcpType(netInfo.ipType));
                            ni.setIp(netInfo.ip);
                            ni.setNetmask(netInfo.netmask);
                            ni.setGateway(netInfo.gateway);
                            ni.setDnsType(DhcpType.getDhcpType(netInfo.dnsType));
                            ni.setDns1(netInfo.dns1);
                            ni.setDns2(netInfo.dns2);
                            handler.onSuccess(new GetNetInfoResult(requestId, ni));
                        } else
                            handler.onFailure(new GetNetInfoResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);

            ret = true;
        }
        return ret;
    }

    /**
     * 设定网络信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param netInfo   网络信息
     * @return 是否成功运行
     */
    public boolean setNetInfo(final int requestId, final int channelId, final NetInfo netInfo, final DeviceResultHandler handler) {
        // Converts the entity into a native NetInfo and sends it; a negative channel or null
        // netInfo returns false, and getIpType() and getDnsType() must be non-null.
        boolean ret = true;
        if (channelId < 0 || netInfo == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    NetInfo ni = (NetInfo) params[1];
                    DanaDevSession.NetInfo n = new DanaDevSession.NetInfo();
                    n.ipType = ni.getIpType().getNum();
                    n.ip = ni.getIp();
                    n.netmask = ni.getNetmask();
                    n.gateway = ni.getGateway();
                    n.dnsType = ni.getDnsType().getNum();
                    n.dns1 = ni.getDns1();
                    n.dns2 = ni.getDns2();
                    return session.setNetInfo(cid, n);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SetNetInfoResult(requestId));
                        else
                            handler.onFailure(new SetNetInfoResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, netInfo);

        }
        return ret;
    }

    /**
     * 获取电频信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean getPowerFrequency(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Reads the power frequency number for the channel and maps it to a PowerFrequency enum on
        // success.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                DanaDevSession.PowerFrequency frequency = new DanaDevSession.PowerFrequency();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.getPowerFrequency(cid, frequency);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new GetPowerFrequencyResult(requestId, PowerFrequency.getPowerFrequency(frequency.frequency)));
                        else
                            handler.onFailure(new GetPowerFrequencyResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);
            ret = true;
        }
        return ret;
    }

    /**
     * 设定电频信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param powerFrequency   电频信息
     * @return 是否成功运行
     */
    public boolean setPowerFrequency(final int requestId, final int channelId, final PowerFrequency powerFrequency, final DeviceResultHandler handler) {
        // Sends powerFrequency.getNum() for the channel; a negative channel or a null value
        // returns false.
        boolean ret = true;
        if (channelId < 0 || powerFrequency == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    PowerFrequency pf = (PowerFrequency) params[1];
                    DanaDevSession.PowerFrequency fre = new DanaDevSession.PowerFrequency();
                    fre.frequency = pf.getNum();
                    return session.setPowerFrequency(cid, fre);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SetPowerFrequencyResult(requestId));
                        else
                            handler.onFailure(new SetPowerFrequencyResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, powerFrequency);

        }
        return ret;
    }

    /**
     * 获取时间信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean getTimeInfo(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Reads the device clock, zone and both NTP server fields into a task-owned struct and
        // copies them into the entity on a 0 code.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                DanaDevSession.TimeInfo timeInfo = new DanaDevSession.TimeInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.getTimeInfo(cid, timeInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            com.velravik.video.sdk.device.entity.TimeInfo ti = new com.velravik.video.sdk.device.entity.TimeInfo();
                            ti.setNowTime(timeInfo.nowTime);
                            ti.setTimeZone(timeInfo.timeZone);
                            ti.setNtpServer1(timeInfo.ntpServer1);
                            ti.setNtpServer2(timeInfo.ntpServer2);
                            handler.onSuccess(new GetTimeInfoResult(requestId, ti));
                        } else
                            handler.onFailure(new GetTimeInfoResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);
            ret = true;
        }
        return ret;
    }

    /**
     * 设定时间信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param timeInfo   时间信息
     * @return 是否成功运行
     */
    public boolean setTimeInfo(final int requestId, final int channelId, final TimeInfo timeInfo, final DeviceResultHandler handler) {
        // Converts the entity to a native TimeInfo and sends it; a negative channel or null
        // timeInfo returns false.
        boolean ret = true;
        if (channelId < 0 || timeInfo == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    TimeInfo ti = (TimeInfo) params[1];
                    DanaDevSession.TimeInfo info = new DanaDevSession.TimeInfo();
                    info.nowTime = ti.getNowTime();
                    TimeZone tz = ti.getTimeZone();
                    // A null zone falls back to the default TimeZone of the running JVM, so the
                    // device is set to the phone's zone when the caller leaves it out.
                    if (tz == null)
                        tz = TimeZone.getDefault();
                    // The zone is sent as its short standard-time display name from
                    // getDisplayName(false, TimeZone.SHORT) in the default locale, not as a zone
                    // ID.
                    info.timeZone = tz.getDisplayName(false, TimeZone.SHORT);
                    info.ntpServer1 = ti.getNtpServer1();
                    info.ntpServer2 = ti.getNtpServer2();
                    return session.setTimeInfo(cid, info);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SetTimeInfoResult(requestId));
                        else
                            handler.onFailure(new SetTimeInfoResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, timeInfo);

        }
        return ret;
    }


    /**
     * 恢复所有设置
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean factoryReset(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Sends a factory reset for the channel and reports the session's code; only a negative
        // channelId returns false.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.factoryReset(cid);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new FactoryResetResult(requestId));
                        else
                            handler.onFailure(new FactoryResetResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);

            ret = true;
        }
        return ret;
    }

    /**
     * 重启设备
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean reboot(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Sends a reboot for the channel and reports the session's code; only a negative channelId
        // returns false.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.reboot(cid);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new RebootResult(requestId));
                        else
                            handler.onFailure(new RebootResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);

            ret = true;
        }
        return ret;
    }

    /**
     * 格式化
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean formatSdcard(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Sends an SD card format for the channel and reports the session's code; only a negative
        // channelId returns false.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.formatSdcard(cid);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new FormatSdcardResult(requestId));
                        else
                            handler.onFailure(new FormatSdcardResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);

            ret = true;
        }
        return ret;
    }

    /**
     * 设定录制计划
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param planInfo   录制计划
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean setRecordPlan(final int requestId, final int channelId, final RecordPlan planInfo, final DeviceResultHandler handler) {
        // Sends one recording plan and keeps the entity's tmp fields as the last values the device
        // accepted. On a 0 code the current start, end, week and status become the new tmp values;
        // on failure the object is rolled back to them, so the caller's plan drops edits the
        // device refused.
        boolean ret = true;
        if (channelId < 0 || planInfo == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                // Task field shadowing the parameter; it is set in the background step so the post
                // step can update the very object the caller passed.
                private RecordPlan planInfo = null;

                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    planInfo = (RecordPlan) params[1];
                    DanaDevSession.RecordPlan ri = new DanaDevSession.RecordPlan();
                    ri.id = planInfo.getId();
                    ri.startTime = planInfo.getStartTime();
                    ri.endTime = planInfo.getEndTime();
                    ri.week = planInfo.getWeek();
                    // getStatus() must be non-null because its number is read directly.
                    ri.status = planInfo.getStatus().getNum();
                    return session.setRecordPlan(cid, ri);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // Both the commit and the rollback sit inside this handler check, so they
                    // happen only when a handler was passed.
                    if (handler != null) {
                        if (result == 0) {
                            planInfo.tmpStartTime = planInfo.startTime;
                            planInfo.tmpEndTime = planInfo.endTime;
                            // Arrays.copyOf gives tmpWeek its own array, so later edits to week do
                            // not change the saved copy; a week of length 7, for example, yields a
                            // separate length-7 array.
                            planInfo.tmpWeek = Arrays.copyOf(planInfo.week, planInfo.week.length);
                            planInfo.tmpStatus = planInfo.status;
                            handler.onSuccess(new SetRecordPlanResult(requestId));
                        } else {
                            // The rollback copies tmpWeek into a fresh array for the same reason,
                            // so week and tmpWeek stay separate objects afterwards.
                            planInfo.startTime = planInfo.tmpStartTime;
                            planInfo.endTime = planInfo.tmpEndTime;
                            planInfo.week = Arrays.copyOf(planInfo.tmpWeek, planInfo.tmpWeek.length);
                            planInfo.status = planInfo.tmpStatus;
                            handler.onFailure(new SetRecordPlanResult(requestId), result);
                        }
                    }
                }
            };
            task.execute(channelId, planInfo);

        }
        return ret;
    }

    /**
     * 获取录制计划
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean getRecordPlan(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Reads every recording plan of the channel and, on a 0 code, converts each one while
        // seeding its tmp fields with the values just read, which gives setRecordPlan a baseline
        // to roll back to.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                // Created with the task, so each call collects plans into its own empty list.
                List<DanaDevSession.RecordPlan> plans = new ArrayList<>();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.getRecordPlan(cid, plans);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            List<RecordPlan> tmpplans = new ArrayList<>();
                            for (DanaDevSession.RecordPlan i : plans) {
                                RecordPlan rp = new RecordPlan();
                                rp.setId(i.id);
                                rp.setStartTime(i.startTime);
                                rp.tmpStartTime = i.startTime;
                                rp.setEndTime(i.endTime);
                                rp.tmpEndTime = i.endTime;
                                rp.setWeek(i.week);
                                // tmpWeek gets its own copy of the week array rather than sharing
                                // i.week.
                                rp.tmpWeek = Arrays.copyOf(i.week, i.week.length);
                                rp.setStatus(RecordPlanState.getRecordPlanState(i.status));
                                // tmpStatus is taken after the mapping, so it holds the
                                // RecordPlanState enum, the same type that setRecordPlan restores
                                // into status.
                                rp.tmpStatus = rp.getStatus();
                                tmpplans.add(rp);
                            }
                            handler.onSuccess(new GetRecordPlanResult(requestId, tmpplans));
                        } else
                            handler.onFailure(new GetRecordPlanResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取录制列表
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param timeStamp  时间戳
     * @param getType     类型
     * @param total       总数
     * @return 是否成功运行
     */
    public boolean getRecordList(final int requestId, final int channelId, final long timeStamp, final RecordListGetType getType, final int total, final DeviceResultHandler handler) {
        // Requires a non-negative timeStamp, a non-null getType and 1 to 33 entries; for example
        // total 0 or 34, or timeStamp -1, returns false. The three values are packed into a
        // GetRecordListRequest and the matching records are converted on success.
        boolean ret = true;
        if (channelId < 0 || timeStamp < 0 || getType == null || total < 1 || total > 33) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                List<DanaDevSession.RecordInfo> infos = new ArrayList<>();

                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    DanaDevSession.GetRecordListRequest req = new DanaDevSession.GetRecordListRequest();
                    // execute boxed timeStamp to Long and total to Integer, so each is cast to its
                    // box and unboxed; getType is converted to its number.
                    req.timeStamp = (long) (Long) params[1];
                    req.getType = ((RecordListGetType) params[2]).getNum();
                    req.num = (int) (Integer) params[3];
                    // This local ret shadows the method's boolean and holds the native result
                    // code.
                    int ret = session.getRecordList(cid, req, infos);
                    return ret;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            List<com.velravik.video.sdk.device.entity.RecordInfo> tmpInfos = new ArrayList<>();
                            for (DanaDevSession.RecordInfo info : infos) {
                                com.velravik.video.sdk.device.entity.RecordInfo ri = new com.velravik.video.sdk.device.entity.RecordInfo();
                                ri.setStartTime(info.startTime);
                                // recordType is mapped through RecordType.getRecordType; start
                                // time and length are copied unchanged.
                                ri.setRecordType(RecordType.getRecordType(info.recordType));
                                ri.setLength(info.length);
                                tmpInfos.add(ri);
                            }
                            handler.onSuccess(new GetRecordListResult(requestId, tmpInfos));
                        } else
                            handler.onFailure(new GetRecordListResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, timeStamp, getType, total);

        }
        return ret;
    }

    /**
     * 录制rtsp播放
     *
     * @param requestId   请求Id
     * @param handler        异步回调接口
     * @param channelId 通道id
     * @param timeStamp 时间戳
     * @param audioReceiver 接收器
     * @return 是否成功运行
     */
    public boolean recordPlayByRtsp(final int requestId, final int channelId, final long timeStamp, final LiveAudioReceiver audioReceiver, final DeviceResultHandler handler) {
        // Starts playback of stored recordings on the channel from timeStamp through the session's
        // RTSP path; only audio reaches the caller here, through a wrapper built as a local in the
        // background step.
        boolean ret = true;
        if (channelId < 0 || timeStamp < 0 || audioReceiver == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    long ts = (long) (Long) params[1];
                    // This wrapper is not kept in a field; it forwards each buffer to the caller's
                    // receiver unchanged.
                    DanaDevSession.AudioReceiver as = new DanaDevSession.AudioReceiver() {
                        @Override
                        public void onReceiveAudio(byte[] data) {
                            audioReceiver.onReceiveAudio(data);
                        }
                    };
                    return session.recordPlayByRtsp(cid, ts, as);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new RecordPlayByRtspResult(requestId));
                        else
                            handler.onFailure(new RecordPlayByRtspResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, timeStamp, audioReceiver);

        }
        return ret;
    }

    /**
     * 录制播放
     *
     * @param requestId   请求Id
     * @param handler        异步回调接口
     * @param channelId 通道id
     * @param timeStamp 时间戳
     * @param audioReceiver 接收器
     * @param  videoReceiver 接收器
     * @return 是否成功运行
     */
    public boolean recordPlayByVideoRaw(final int requestId, final int channelId, final long timeStamp, final RawLiveVideoReceiver videoReceiver, final LiveAudioReceiver audioReceiver, final DeviceResultHandler handler) {
        // Like recordPlayByRtsp but also delivers raw video frames, so both a video and an audio
        // receiver must be non-null; both wrappers are built as locals and forward data unchanged.
        boolean ret = true;
        if (channelId < 0 || timeStamp < 0 || videoReceiver == null || audioReceiver == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    long ts = (long) (Long) params[1];
                    DanaDevSession.VideoRawReceiver vs = new DanaDevSession.VideoRawReceiver() {
                        @Override
                        public void onReceive(int channel, int format, long ts, boolean isKeyFrame, byte[] data) {
                            videoReceiver.onReceive(channel, format, ts, isKeyFrame, data);
                        }
                    };
                    DanaDevSession.AudioReceiver as = new DanaDevSession.AudioReceiver() {
                        @Override
                        public void onReceiveAudio(byte[] data) {
                            audioReceiver.onReceiveAudio(data);
                        }
                    };
                    return session.recordPlayByVideoRaw(cid, ts, vs, as);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new RecordPlayByVideoRawResult(requestId));
                        else
                            handler.onFailure(new RecordPlayByVideoRawResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, timeStamp, videoReceiver, audioReceiver);

        }
        return ret;
    }

    /**
     * 录制停止
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean recordStop(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Stops record playback on the channel and, unlike the live stop methods, reports the
        // session's real code through the handler.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.recordStop(cid);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new RecordStopResult(requestId));
                        else
                            handler.onFailure(new RecordStopResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);

            ret = true;
        }
        return ret;
    }

    /**
     * 录制操作
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param action     操作
     * @return 是否成功运行
     */
    public boolean recordAction(final int requestId, final int channelId, final RecordAction action, final DeviceResultHandler handler) {
        // Sends action.getNum() as the playback action for the channel; a negative channel or null
        // action returns false.
        boolean ret = true;
        if (channelId < 0 || action == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    RecordAction act = (RecordAction) params[1];
                    return session.recordAction(cid, act.getNum());
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new RecordActionResult(requestId));
                        else
                            handler.onFailure(new RecordActionResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, action);

        }
        return ret;
    }

    /**
     * 设定录制率
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param recordRate   录制率
     * @return 是否成功运行
     */
    public boolean recordSetRate(final int requestId, final int channelId, final RecordRate recordRate, final DeviceResultHandler handler) {
        // Sends recordRate.getNum() as the playback rate for the channel; a negative channel or
        // null rate returns false.
        boolean ret = true;
        if (channelId < 0 || recordRate == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    RecordRate r = (RecordRate) params[1];
                    return session.recordSetRate(cid, r.getNum());
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new RecordSetRateResult(requestId));
                        else
                            handler.onFailure(new RecordSetRateResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, recordRate);

        }
        return ret;
    }

    /**
     * ROM更新
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean notifyRomUpdate(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Tells the device on this channel about a ROM update and reports the session's code; only
        // a negative channelId returns false.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.notifyRomUpdate(cid);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new NotifyRomUpdateResult(requestId));
                        else
                            handler.onFailure(new NotifyRomUpdateResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);

            ret = true;
        }
        return ret;
    }

    /**
     * 通知变更
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean notifyNoticeChange(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Sends session.notifyNoticeChange for the channel and reports the code with the same
        // onSuccess and onFailure split as the other requests.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.notifyNoticeChange(cid);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new NotifyRomUpdateResult(requestId));
                        else
                            handler.onFailure(new NotifyRomUpdateResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);

            ret = true;
        }
        return ret;
    }

    /**
     * 获取OSD信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean getOsdInfo(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // Reads every overlay setting for the channel into a task-owned struct; on a 0 code the
        // date format, time format and date-time attribute numbers are mapped to their enums and
        // the flags, positions and custom texts are copied.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
                DanaDevSession.OsdInfo osdInfo = new DanaDevSession.OsdInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int cid = params[0];
                    return session.getOsdInfo(cid, osdInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            com.velravik.video.sdk.device.entity.OsdInfo oi = new com.velravik.video.sdk.device.entity.OsdInfo();
                            oi.setShowChannelName(osdInfo.isShowChannelName);
                            oi.setChannelNameX(osdInfo.channelNameX);
                            oi.setChannelNameY(osdInfo.channelNameY);
                            oi.setShowDateTime(osdInfo.isShowDateTime);
                            oi.setDateTimeX(osdInfo.dateTimeX);
                            oi.setDateTimeY(osdInfo.dateTimeY);
                            oi.setDateFormat(OsdDateFormat.getOsdDateFormat(osdInfo.dateFormat));
                            oi.setTimeFormat(OsdTimeFormat.getOsdTimeFormat(osdInfo.timeFormat));
                            oi.setDateTimeAttr(OsdDateTimeAttr.getOsdDateTimeAttr(osdInfo.dateTimeAttr));
                            oi.setShowWeek(osdInfo.isShowWeek);
                            oi.setShowCustomText1(osdInfo.isShowCustomText1);
                            oi.setCustomText1(osdInfo.customText1);
                            oi.setCustomText1X(osdInfo.customText1X);
                            oi.setCustomText1Y(osdInfo.customText1Y);
                            oi.setShowCustomText2(osdInfo.isShowCustomText2);
                            oi.setCustomText2(osdInfo.customText2);
                            oi.setCustomText2X(osdInfo.customText2X);
                            oi.setCustomText2Y(osdInfo.customText2Y);
                            handler.onSuccess(new GetOsdInfoResult(requestId, oi));
                        } else
                            handler.onFailure(new GetOsdInfoResult(requestId), result);
                    }
                }
            };
            task.execute(channelId);

            ret = true;
        }
        return ret;
    }

    /**
     * 设定OSD信息
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param osdInfo   OSD信息
     * @return 是否成功运行
     */
    public boolean setOsdInfo(final int requestId, final int channelId, final OsdInfo osdInfo, final DeviceResultHandler handler) {
        // Converts the OsdInfo entity field by field into the native struct; a negative channel or
        // null osdInfo returns false, and the date format, time format and date-time attribute
        // getters must be non-null.
        boolean ret = true;
        if (channelId < 0 || osdInfo == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    OsdInfo oi = (OsdInfo) params[1];
                    DanaDevSession.OsdInfo info = new DanaDevSession.OsdInfo();
                    info.isShowChannelName = oi.isShowChannelName();
                    info.channelNameX = oi.getChannelNameX();
                    info.channelNameY = oi.getChannelNameY();
                    info.isShowDateTime = oi.isShowDateTime();
                    info.dateTimeX = oi.getDateTimeX();
                    info.dateTimeY = oi.getDateTimeY();
                    info.dateFormat = oi.getDateFormat().getNum();
                    info.timeFormat = oi.getTimeFormat().getNum();
                    info.isShowWeek = oi.isShowWeek();
                    info.dateTimeAttr = oi.getDateTimeAttr().getNum();
                    info.isShowCustomText1 = oi.isShowCustomText1();
                    info.customText1 = oi.getCustomText1();
                    info.customText1X = oi.getCustomText1X();
                    info.customText1Y = oi.getCustomText1Y();
                    info.isShowCustomText2 = oi.isShowCustomText2();
                    info.customText2 = oi.getCustomText2();
                    info.customText2X = oi.getCustomText2X();
                    info.customText2Y = oi.getCustomText2Y();
                    return session.setOsdInfo(cid, info);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SetOsdInfoResult(requestId));
                        else
                            handler.onFailure(new SetOsdInfoResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, osdInfo);

        }
        return ret;
    }

    /**
     * 获取OSD通道名
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @return 是否成功运行
     */
    public boolean getOsdChannelName(final int requestId, final int channelId, final DeviceResultHandler handler) {
        // The session returns the name itself instead of a code, so null is the only failure
        // signal and is reported as -1; any non-null name counts as success.
        boolean ret = false;
        if (channelId >= 0) {
            AsyncTask<Object, Void, String> task = new AsyncTask<Object, Void, String>() {

                @Override
                protected String doInBackground(Object... params) {
                    int cid = (Integer) params[0];

                    return session.getChannelName(cid);
                }

                @Override
                protected void onPostExecute(String result) {
                    if (handler != null) {
                        if (result != null) {
                            handler.onSuccess(new GetChannelNameResult(requestId, result));
                        } else
                            handler.onFailure(new GetChannelNameResult(requestId), -1);
                    }
                }
            };
            task.execute(channelId);

            ret = true;
        }
        return ret;
    }

    /**
     * 设定OSD通道名
     *
     * @param requestId   请求Id
     * @param handler   异步回调接口
     * @param channelId 通道id
     * @param channelName   通道Name
     * @return 是否成功运行
     */
    public boolean setOsdChannelName(final int requestId, final int channelId, final String channelName, final DeviceResultHandler handler) {
        // Only a negative channel or a null name returns false; the name is sent as given, with no
        // length or emptiness check.
        boolean ret = true;
        if (channelId < 0 || channelName == null) {
            ret = false;
        } else {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int cid = (Integer) params[0];
                    String chn = (String) params[1];
                    return session.setChannelName(cid, chn);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SetChannelNameResult(requestId));
                        else
                            handler.onFailure(new SetChannelNameResult(requestId), result);
                    }
                }
            };
            task.execute(channelId, channelName);

        }
        return ret;
    }

    /**
     * 获取nvr的通道
     *
     * @param requestId   请求Id
     * @param channelType 通道类型
     * @param handler     异步回调接口
     * @return 是否成功运行
     */
    public boolean getDanaNvrChannels(final int requestId, final DanaNvrChannelType channelType, final DeviceResultHandler handler) {
        // Asks the session for the channel numbers of the given type and wraps each one in a
        // DanaNvrChannel with its own child Connection. For example a reply of 0 and 2 yields two
        // channels, each built with new Connection(n, this).
        boolean ret = false;
        if (channelType != null) {
            AsyncTask<DanaNvrChannelType, Void, Integer> task = new AsyncTask<DanaNvrChannelType, Void, Integer>() {
                // Created with the task and filled by danaNvrGetChannels, so each request starts
                // from an empty list.
                List<Integer> channels = new ArrayList<>();

                @Override
                protected Integer doInBackground(DanaNvrChannelType... params) {
                    DanaNvrChannelType dt = params[0];
                    return session.danaNvrGetChannels(dt.getNum(), channels);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            List<DanaNvrChannel> nvrChnLst = new ArrayList<>();
                            for (Integer dnc : channels) {
                                DanaNvrChannel c = new DanaNvrChannel();
                                // Children share this connection's session through the second
                                // constructor and are created only in the post step, after the
                                // native call has returned.
                                Connection con = new Connection(dnc, Connection.this);
                                c.setChannel(dnc);
                                c.setConnection(con);
                                nvrChnLst.add(c);
                            }
                            handler.onSuccess(new GetDanaNvrChannelsResult(requestId, nvrChnLst));
                        } else
                            handler.onFailure(new GetDanaNvrChannelsResult(requestId), result);
                    }
                }
            };
            task.execute(channelType);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取nvr通道信息
     *
     * @param requestId 请求Id
     * @param channel   通道
     * @param handler   异步回调接口
     * @return 是否成功运行
     */
    public boolean getDanaNvrChannelInfo(final int requestId, final DanaNvrChannel channel, final DeviceResultHandler handler) {
        // Reads one channel's info, seeds tmpAlias and tmpRecordSwitch with the values read, and
        // attaches the info to the channel object before reporting it; a null channel returns
        // false.
        boolean ret = false;
        if (channel != null) {
            AsyncTask<DanaNvrChannel, Void, Integer> task = new AsyncTask<DanaNvrChannel, Void, Integer>() {
                // Task field shadowing the parameter, set from params so the post step can attach
                // the info to the same channel object.
                DanaNvrChannel channel;
                DanaDevSession.DanaNvrChannelInfo info = new DanaDevSession.DanaNvrChannelInfo();

                @Override
                protected Integer doInBackground(DanaNvrChannel... params) {
                    channel = params[0];
                    int ret = session.danaNvrGetChannelInfo(channel.getChannel(), info);
                    return ret;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {

                            DanaNvrChannelInfo ci = new DanaNvrChannelInfo();
                            ci.setChannel(channel.getChannel());
                            ci.setDeviceId(info.deviceId);
                            ci.setAlias(info.alias);
                            // These tmp values are the baseline that setDanaNvrChannelInfo
                            // compares with and rolls back to.
                            ci.tmpAlias = info.alias;
                            ci.setDeviceType(DanaNvrChannelType.getDanaNvrChannelType(info.type));
                            ci.setStatus(DanaNvrChannelStatus.getDanaNvrChannelStatus(info.status));
                            ci.setRecordSwitch(info.recordSwitch);
                            ci.tmpRecordSwitch = info.recordSwitch;

                            // Attached only when a handler was passed and the code is 0, since
                            // this line sits inside both checks.
                            channel.setChannelInfo(ci);
                            handler.onSuccess(new GetDanaNvrChannelInfoResult(requestId, ci));
                        } else
                            handler.onFailure(new GetDanaNvrChannelInfoResult(requestId), result);
                    }
                }
            };
            task.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 给nvr设定通道信息
     *
     * @param requestId 请求Id
     * @param context   nvr通道信息
     * @param handler   异步回调接口
     * @return 是否成功运行
     */
    public boolean setDanaNvrChannelInfo(final int requestId, final DanaNvrChannelInfo context, final DeviceResultHandler handler) {
        // Sends a channel's info and, like setRecordPlan, treats tmpAlias and tmpRecordSwitch as
        // the last values the device accepted: a 0 code moves the current values into them, any
        // other code restores the current values from them.
        boolean ret = false;
        if (context != null) {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                DanaNvrChannelInfo context;

                @Override
                protected Integer doInBackground(Object... params) {
                    context = (DanaNvrChannelInfo) params[0];
                    DanaDevSession.DanaNvrChannelInfo info = new DanaDevSession.DanaNvrChannelInfo();
                    // getChannelType() and getStatus() must be non-null because their numbers are
                    // read directly.
                    info.type = context.getChannelType().getNum();
                    info.deviceId = context.getDeviceId();
                    // An alias equal to tmpAlias is sent as an empty string and a changed alias as
                    // itself; context.alias must be non-null since equals is called on it.
                    if (context.alias.equals(context.tmpAlias)) {
                        info.alias = "";
                    } else {
                        info.alias = context.getAlias();
                    }
                    info.status = context.getStatus().getNum();
                    info.recordSwitch = context.getRecordSwitch();
                    return session.danaNvrSetChannelInfo(context.getChannel(), info);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            // Commit and rollback run only when a handler was passed, because they
                            // sit inside the handler check.
                            context.tmpAlias = context.alias;
                            context.tmpRecordSwitch = context.recordSwitch;
                            handler.onSuccess(new SetDanaNvrChannelInfoResult(requestId));
                        } else {
                            context.alias = context.tmpAlias;
                            context.recordSwitch = context.tmpRecordSwitch;
                            handler.onFailure(new SetDanaNvrChannelInfoResult(requestId), result);
                        }
                    }
                }
            };
            task.execute(context);
            ret = true;
        }
        return ret;
    }

    /**
     * 给nvr添设备通道
     *
     * @param requestId 请求Id
     * @param channels  设备通道
     * @param handler   异步回调接口
     * @return 是否成功运行
     */
    public boolean addDanaNvrChannels(final int requestId, final List<DanaNvrChannel> channels, final DeviceResultHandler handler) {
        // Sends the channel numbers of the given list and, on success, reports the caller's
        // DanaNvrChannel objects whose numbers the session put in its result list, in that list's
        // order; a null list returns false.
        boolean ret = false;
        if (channels != null) {
            AsyncTask<List<DanaNvrChannel>, Void, Integer> task = new AsyncTask<List<DanaNvrChannel>, Void, Integer>() {
                List<DanaNvrChannel> channels = null;
                // Filled by danaNvrAddChannels with channel numbers; the post step matches these
                // back to the caller's objects.
                List<Integer> result = new ArrayList<>();

                @Override
                protected Integer doInBackground(List<DanaNvrChannel>... params) {
                    channels = params[0];
                    List<Integer> clst = new ArrayList<>();
                    for (DanaNvrChannel c : channels) {
                        clst.add(c.getChannel());
                    }
                    return session.danaNvrAddChannels(clst, result);
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if (handler != null) {
                        if (ret == 0) {
                            List<DanaNvrChannel> clst = new ArrayList<>();
                            // For example, input channels 1, 2 and 3 with a result of 3 then 1
                            // report the objects for 3 and then 1; a number not in the input is
                            // skipped, and with duplicate numbers in the input only the first
                            // match is used.
                            for (Integer c : result) {
                                for (DanaNvrChannel nvrChn : channels) {
                                    if (c == nvrChn.getChannel()) {
                                        clst.add(nvrChn);
                                        break;
                                    }
                                }
                            }
                            handler.onSuccess(new AddDanaNvrChannelsResult(requestId, clst));
                        } else
                            handler.onFailure(new AddDanaNvrChannelsResult(requestId), ret);
                    }
                }
            };
            task.execute(channels);
            ret = true;
        }
        return ret;
    }

    /**
     * 删除nvr设备通道
     *
     * @param requestId 请求Id
     * @param channels  设备通道
     * @param handler   异步回调接口
     * @return 是否成功运行
     */
    public boolean deleteDanaNvrChannels(final int requestId, final List<DanaNvrChannel> channels, final DeviceResultHandler handler) {
        // Same request-and-match flow as addDanaNvrChannels, but through danaNvrDelChannels, with
        // the result list naming the channels to report back.
        boolean ret = false;
        if (channels != null) {
            AsyncTask<List<DanaNvrChannel>, Void, Integer> task = new AsyncTask<List<DanaNvrChannel>, Void, Integer>() {
                List<DanaNvrChannel> channels = null;
                List<Integer> result = new ArrayList<>();

                @Override
                protected Integer doInBackground(List<DanaNvrChannel>... params) {
                    channels = params[0];
                    List<Integer> clst = new ArrayList<>();
                    for (DanaNvrChannel c : channels) {
                        clst.add(c.getChannel());
                    }
                    return session.danaNvrDelChannels(clst, result);
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if (handler != null) {
                        if (ret == 0) {
                            List<DanaNvrChannel> clst = new ArrayList<>();
                            // Each returned number is matched to the first caller object with that
                            // channel number; unmatched numbers are left out of the result.
                            for (Integer c : result) {
                                for (DanaNvrChannel nvrChn : channels) {
                                    if (c == nvrChn.getChannel()) {
                                        clst.add(nvrChn);
                                        break;
                                    }
                                }
                            }
                            handler.onSuccess(new DeleteDanaNvrChannelsResult(requestId, clst));
                        } else
                            handler.onFailure(new DeleteDanaNvrChannelsResult(requestId), ret);
                    }
                }
            };
            task.execute(channels);
            ret = true;
        }
        return ret;
    }

    /**
     * 智能家居设定pair
     *
     * @param requestId 请求Id
     * @param sensorId  传感器Id
     * @param handler   异步回调接口
     * @return 是否成功运行
     */
    public boolean smartHomeMakePair(final int requestId, final String sensorId, final DeviceResultHandler handler) {
        // Pairs a sensor by id, retrying in the background step; a null or empty sensorId returns
        // false.
        boolean ret = false;
        if (!TextUtils.isEmpty(sensorId)) {
            AsyncTask<String, Void, Integer> task = new AsyncTask<String, Void, Integer>() {
                String sensId = null;
                List<Integer> result = new ArrayList<>();

                @Override
                protected Integer doInBackground(String... params) {
                    sensId = params[0];
                    // Starts at -1, but the loop always runs at least once, so the value returned
                    // is always a real session result.
                    int ret = -1;
                    boolean isContinue = true;
                    long waitTime = 0;
                    // 每秒重试一次，直至成功、返回6803或超时
                    while (isContinue) {
                        ret = session.smartHomeMakePair(sensId);
                        // 6803 ends the retries just as 0 does, yet only 0 is reported as success,
                        // so 6803 reaches the handler through onFailure with that code.
                        if (ret == 0 || ret == 6803)
                            break;
                        // Each failed attempt sleeps 1000 ms before the counter check, so attempts
                        // at 0, 1, 2 up to 6 seconds keep going and the seventh failure brings
                        // waitTime to 7000, which stops the loop after about seven seconds.
                        SystemClock.sleep(1000);
                        waitTime += 1000;
                        if (waitTime > 1000 * 6) {
                            isContinue = false;
                        }
                    }
                    return ret;
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if (handler != null) {
                        if (ret == 0) {
                            handler.onSuccess(new SmartHomeMakePairResult(requestId));
                        } else
                            handler.onFailure(new SmartHomeMakePairResult(requestId), ret);
                    }
                }
            };
            task.execute(sensorId);
            ret = true;
        }
        return ret;
    }

    /**
     * 智能家居删除pair
     *
     * @param requestId 请求Id
     * @param sensorId  传感器Id
     * @param handler   异步回调接口
     * @return 是否成功运行
     */
    public boolean smartHomeDelPair(final int requestId, final String sensorId, final DeviceResultHandler handler) {
        // Removes a sensor pairing with the same bounded retry loop as smartHomeMakePair, calling
        // smartHomeDelMakePair; a null or empty sensorId returns false.
        boolean ret = false;
        if (!TextUtils.isEmpty(sensorId)) {
            AsyncTask<String, Void, Integer> task = new AsyncTask<String, Void, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    String sid = params[0];
                    int ret = -1;
                    boolean isContinue = true;
                    long waitTime = 0;
                    // 每秒重试一次，直至成功、返回6803或超时
                    while (isContinue) {
                        ret = session.smartHomeDelMakePair(sid);
                        // As in smartHomeMakePair, 6803 ends the loop early but is still reported
                        // as a failure code.
                        if (ret == 0 || ret == 6803)
                            break;
                        SystemClock.sleep(1000);
                        waitTime += 1000;
                        if (waitTime > 1000 * 6) {
                            isContinue = false;
                        }
                    }
                    return ret;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SmartHomeDelPairResult(requestId));
                        else
                            handler.onFailure(new SmartHomeDelPairResult(requestId), result);
                        // Calls the base post step after reporting; it runs only when a handler is
                        // present because it sits inside that check.
                        super.onPostExecute(result);
                    }
                }
            };
            task.execute(sensorId);
            ret = true;
        }
        return ret;
    }

    /**
     * 智能家居设定传感器名字
     *
     * @param requestId  请求Id
     * @param sensorId   传感器Id
     * @param sensorName 传感器名字
     * @param handler    异步回调接口
     * @return 是否成功运行
     */
    public boolean smartHomeSetSensorName(final int requestId, final String sensorId, final String sensorName, final DeviceResultHandler handler) {
        // Needs a non-empty sensorId and a non-null name; both travel as String varargs with the
        // id first and the name second.
        boolean ret = true;
        if (TextUtils.isEmpty(sensorId) || sensorName == null) {
            ret = false;
        } else {
            AsyncTask<String, Void, Integer> task = new AsyncTask<String, Void, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    String sid = params[0];
                    String sn = params[1];
                    return session.smartHomeSetSensorName(sid, sn);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SmartHomeSetSensorNameResult(requestId));
                        else
                            handler.onFailure(new SmartHomeSetSensorNameResult(requestId), result);
                    }
                }
            };
            task.execute(sensorId, sensorName);

        }
        return ret;
    }

    /**
     * 智能家居设定传感器事件
     *
     * @param requestId   请求Id
     * @param sensorId    传感器Id
     * @param eventSwitch 事件Id
     * @param handler     异步回调接口
     * @return 是否成功运行
     */
    public boolean smartHomeSetEvent(final int requestId, final String sensorId, final int eventSwitch, final DeviceResultHandler handler) {
        // Sends an event switch value for a sensor; only sensorId is checked, and eventSwitch is
        // boxed by execute, unboxed from params[1] and sent without a range check.
        boolean ret = false;
        if (!TextUtils.isEmpty(sensorId)) {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    String sid = (String) params[0];
                    int es = (int) (Integer) params[1];
                    return session.smartHomeSetEvent(sid, es);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0)
                            handler.onSuccess(new SmartHomeSetEventResult(requestId));
                        else
                            handler.onFailure(new SmartHomeSetEventResult(requestId), result);
                    }
                }
            };
            task.execute(sensorId, eventSwitch);

            ret = true;
        }
        return ret;
    }

    /**
     * When the object is finalized it detaches the error bridge from the session and drops the
     * listener, so later session errors no longer call into this instance; the session itself is
     * not destroyed here.
     */
    @Override
    protected void finalize() throws Throwable {
        if (session != null)
            session.setSessionErrorListener(null);
        errorListener = null;
        super.finalize();
    }
}
